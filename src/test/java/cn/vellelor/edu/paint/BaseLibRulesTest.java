package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.Md5Utils;
import cn.welrara.creative.flynormalutils.utils.FileUtils;

/** The rules in the base libraries that the font, download and VIP jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibRulesTest {
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    @Test
    public void md5OfStringAndFileIsLowerCaseHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getMd5("abc"));
        File file = new File(dir, "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getFileMd5(file.getPath()));
    }

    @Test
    public void unzipUnpacksFoldersBesideTheZipAndRefusesOtherFiles() throws Exception {
        File zip = new File(dir, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pack/"));
            out.putNextEntry(new ZipEntry("pack/inner/a.txt"));
            out.write("one".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("b.txt"));
            out.write("two".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(FileUtils.unzip(zip.getPath()));
        assertEquals("one", new String(Files.readAllBytes(new File(dir, "pack/inner/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(new File(dir, "b.txt").toPath()), StandardCharsets.UTF_8));

        File page = new File(dir, "page.zip");
        Files.write(page.toPath(), "<html>not found</html>".getBytes(StandardCharsets.UTF_8));
        assertFalse(FileUtils.unzip(page.getPath()));
    }

    @Test
    public void vipIsValidOnlyWhenLoggedInAsVipBeforeItsEnd() {
        UserInfo user = new UserInfo();
        user.setAccountId("a@example.com");
        user.setVIP(true);
        user.setVipOverTime(-1);
        SharedPreferenceService.saveUserInfo(user);
        assertFalse(BaseAppUtils.isVipValid());
        SharedPreferenceService.setLogin(true);
        assertTrue(BaseAppUtils.isVipValid());
        user.setVipOverTime(System.currentTimeMillis() + 60_000);
        SharedPreferenceService.saveUserInfo(user);
        assertTrue(BaseAppUtils.isVipValid());
        user.setVipOverTime(System.currentTimeMillis() - 1);
        SharedPreferenceService.saveUserInfo(user);
        assertFalse(BaseAppUtils.isVipValid());
        user.setVIP(false);
        user.setVipOverTime(-1);
        SharedPreferenceService.saveUserInfo(user);
        assertFalse(BaseAppUtils.isVipValid());
    }
}
