/*
 * Checks helpers from the base libraries one rule at a time under Robolectric: digests, unzipping,
 * path mapping, bitmap sampling, the photo adapter, the setting row, two dialogs and the VIP
 * check. The file tests write into the application's files directory, which is also the root that
 * the path mapping is expected to target. The VIP test works only through the saved user record
 * and the separate login flag. Their order matters, because saving a VIP user does not on its own
 * make the check pass.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.welrara.baselib.adapter.MyPhotoAdapter;
import cn.welrara.baselib.bean.MyPhotoInfo;
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.dialog.LoadingDialog;
import cn.welrara.baselib.dialog.PermissionRefuseTipDialog;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.ui.activity.LoginActivity;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.BitmapUtils;
import cn.welrara.baselib.utils.Md5Utils;
import cn.welrara.baselib.view.SettingSelectView;
import cn.welrara.creative.flynormalutils.utils.FileUtils;

/** The rules in the base libraries that the font, download, VIP and account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibRulesTest {
    /**
     * Scratch space for the file tests, and the folder that getInternalPath is expected to map
     * external paths onto.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    @Test
    public void md5OfStringAndFileIsLowerCaseHex() throws Exception {
        // The string and a file holding its UTF-8 bytes must give the same lower-case hex digest,
        // so both routes hash the same bytes the same way.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getMd5("abc"));
        File file = new File(dir, "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getFileMd5(file.getPath()));
    }

    @Test
    public void unzipUnpacksFoldersBesideTheZipAndRefusesOtherFiles() throws Exception {
        File zip = new File(dir, "pack.zip");
        // Only "pack/" has its own folder entry, so unzip must create the implied "pack/inner/"
        // parent itself. "b.txt" sits at the archive's root.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pack/"));
            out.putNextEntry(new ZipEntry("pack/inner/a.txt"));
            out.write("one".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("b.txt"));
            out.write("two".getBytes(StandardCharsets.UTF_8));
        }
        // Entries land in the zip's own folder, which is why both files are read back from dir.
        assertTrue(FileUtils.unzip(zip.getPath()));
        assertEquals("one", new String(Files.readAllBytes(new File(dir, "pack/inner/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(new File(dir, "b.txt").toPath()), StandardCharsets.UTF_8));

        File page = new File(dir, "page.zip");
        // A text page saved under a .zip name must make unzip return false rather than throw.
        Files.write(page.toPath(), "<html>not found</html>".getBytes(StandardCharsets.UTF_8));
        assertFalse(FileUtils.unzip(page.getPath()));
    }

    @Test
    public void internalPathKeepsFilesFromTheStorageRootAndSampledBitmapsReachTheRequest() throws Exception {
        // A file directly under the external storage root maps to the same name under the files
        // directory.
        assertEquals(new File(dir, "b.png").getPath(),
                BaseAppUtils.getInternalPath(new File(Environment.getExternalStorageDirectory(), "b.png").getPath()));

        File png = new File(dir, "big.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Any sample size of 2 or more would cut the 1500 pixels to 750 or fewer, below the 1000
        // asked for, so the decoder must keep sample 1 and return the full width.
        assertEquals(1500, BitmapUtils.decodeBitmap(png.getPath(), 1000, 1000).getWidth());
    }

    @Test
    public void baseAdapterDialogsAndSettingRowWork() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        MyPhotoAdapter adapter = new MyPhotoAdapter(activity, new ArrayList<>(List.of(new MyPhotoInfo())), null);
        // Handing the adapter its own list must not empty it, as would happen if setItems cleared
        // its list before copying from the argument.
        adapter.setItems(adapter.getItems());
        assertEquals(1, adapter.getItemCount());

        SettingSelectView row = new SettingSelectView(activity);
        row.setIsShowNewVerTip(true);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_new_ver_tip).getVisibility());
        // Only checks that an anonymous subclass can be built and given an icon without failing.
        new LoadingDialog(activity) {}.setIcon(R.drawable.ic_launcher);

        PermissionRefuseTipDialog tip = new PermissionRefuseTipDialog(activity) {};
        tip.show();
        // A single click must both open this app's details page in system settings and dismiss the
        // tip.
        tip.findViewById(R.id.tv_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(tip.isShowing());
    }

    @Test
    public void vipIsValidOnlyWhenLoggedInAsVipBeforeItsEnd() {
        // With login on, an end time of -1 counts as no end and the VIP is valid.
        UserInfo user = new UserInfo();
        user.setAccountId("a@example.com");
        user.setVIP(true);
        user.setVipOverTime(-1);
        SharedPreferenceService.saveUserInfo(user);
        // The saved record alone is not enough, because the login flag is still off.
        assertFalse(BaseAppUtils.isVipValid());
        SharedPreferenceService.setLogin(true);
        assertTrue(BaseAppUtils.isVipValid());
        user.setVipOverTime(System.currentTimeMillis() + 60_000);
        SharedPreferenceService.saveUserInfo(user);
        assertTrue(BaseAppUtils.isVipValid());
        // An end time one millisecond in the past already counts as over.
        user.setVipOverTime(System.currentTimeMillis() - 1);
        SharedPreferenceService.saveUserInfo(user);
        assertFalse(BaseAppUtils.isVipValid());
        // Without the VIP flag, even an unending time gives no VIP.
        user.setVIP(false);
        user.setVipOverTime(-1);
        SharedPreferenceService.saveUserInfo(user);
        assertFalse(BaseAppUtils.isVipValid());
    }
}
