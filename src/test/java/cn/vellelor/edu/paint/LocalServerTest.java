/*
 * Calls the app's own network services and download helpers against the local server, which
 * pointAppAtServer selects before each test. The tests check three things: a font list whose
 * downloads hash to their listed MD5, a sticker zip that unzips to decodable images, and billing
 * replies that report nothing unlocked.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.FontResponseInfo;
import cn.welrara.baselib.bean.UnlockInfo;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.baselib.service.UrlService;
import cn.welrara.baselib.utils.Md5Utils;
import cn.welrara.creative.flynormalutils.utils.FileUtils;
import cn.welrara.creative.flynormalutils.utils.HttpUtils;

/** The app's own network code, pointed at the local server by the paint.server setting. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
    /**
     * This is the app's files folder, where downloads and unzipped stickers land.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void pointAppAtServer() {
        AppRunner.localServer();
    }

    @Test
    public void fontListNamesFontsWhoseDownloadsMatchTheirMd5() throws Exception {
        List<FontResponseInfo> fonts = ServerManager.getPaintUrlService().getFontList().execute().body().getData();
        assertFalse(fonts.isEmpty());
        File file = new File(dir, "font.ttf");
        for (FontResponseInfo font : fonts) {
            // Every font downloads to the same file, so each MD5 is checked before the next
            // download overwrites it.
            assertTrue(HttpUtils.downloadFile(font.getFontUrl(), file.getPath()) > 0);
            assertEquals(font.getMd5(), Md5Utils.getFileMd5(file.getPath()));
        }
    }

    @Test
    public void stickerZipAtTheCodesUrlUnzipsToImages() throws Exception {
        File zip = new File(dir, "2.zip");
        assertTrue(HttpUtils.downloadFile("http://files.example/draw_paint/sticker_photo/2.zip", zip.getPath()) > 0);
        // Unzipping must create a folder named after the zip next to it, because the listing below
        // reads that folder.
        assertTrue(FileUtils.unzip(zip.getPath()));
        List<String> images = FileUtils.listAllFiles(new File(dir, "2").getPath());
        assertFalse(images.isEmpty());
        for (String image : images) {
            byte[] png = Files.readAllBytes(new File(image).toPath());
            // decodeByteArray returns null for bytes that are not an image, so every unzipped file
            // must be a real image.
            assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
    }

    @Test
    public void billingAnswersUnpaid() throws Exception {
        UrlService api = ServerManager.getUrlService();
        String pay = api.payInfoService("pkg", "a@example.com", "Close_Ad_1", "Unlock_app_1", "Close_Ad_2").execute().body().string();
        // The pay reply is parsed as raw JSON rather than a typed response, so only its errorCode
        // field has to be present.
        assertNotEquals(4, JsonParser.parseString(pay).getAsJsonObject().get("errorCode").getAsInt());
        // blockingFirst waits for the first reply of the reactive call, which keeps the test
        // synchronous.
        BaseServerResponse<UnlockInfo> unlock = api.unlockService("pkg", "a@example.com").blockingFirst();
        assertEquals(0, unlock.getErrorCode());
        assertFalse(unlock.getResult().isUnlock());
    }
}
