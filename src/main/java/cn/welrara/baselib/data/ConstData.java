/*
 * Groups constant namespaces as member interfaces of a single class. As written, each of the 45
 * interfaces is empty, so none of them supplies a value yet.
 */
package cn.welrara.baselib.data;

/**
 * No constructor is declared, so Java supplies a public no-argument one, although the class has no
 * fields or methods of its own.
 */
public class ConstData {

    /**
     * Member interfaces are implicitly static, so each can be named as ConstData.PaperColors and
     * so on without a ConstData instance.
     */
    public interface PaperColors {
    }

    public interface PenType {
    }

    public interface WatchType {
    }

    public interface ColorSelectType {
    }

    public interface AccountType {
    }

    public interface BackgroundType {
    }

    public interface UnlockType {
    }

    public interface OprationType {
    }

    public interface LoginReason {
    }

    public interface ThridLoginType {
    }

    public interface ShareType {
    }

    public interface ShareAppPkg {
    }

    public interface UnitType {
    }

    public interface BroadCastAction {
    }

    public interface ChannelName {
    }

    public interface PaperBrushType {
    }

    public interface PaperEraseType {
    }

    public interface PaperInputType {
    }

    public interface PaperActiveMode {
    }

    public interface FontDecorateType {
    }

    public interface DrawMode {
    }

    public interface GradientBgDirection {
    }

    public interface AdStrategy {
    }

    public interface LayerOpType {
    }

    public interface AdType {
    }

    public interface ResetPasswordReason {
    }

    public interface RewardVideoType {
    }

    public interface VIPTimeType {
    }

    public interface PaintLineType {
    }

    public interface FontStyle {
    }

    public interface FontType {
    }

    public interface AdPosition {
    }

    public interface PayType {
    }

    public interface ServerResponseCode {
    }

    public interface DatabaseErrorCode {
    }

    public interface PictureFormat {
    }

    public interface WebVipType {
    }

    public interface IntentKey {
    }

    public interface PermissionType {
    }

    public interface SharedKey {
    }

    public interface HandlerMsgType {
    }

    public interface DataDownloadType {
    }

    public interface CalibrationType {
    }

    public interface ActivityRequestCode {
    }

    /**
     * Any field added to one of these interfaces becomes public static final and is reached as
     * ConstData.InterfaceName.FIELD.
     */
    public interface InputType {
    }
}
