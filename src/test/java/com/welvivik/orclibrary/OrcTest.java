/*
 * Runs the OCR library as a caller would: OrcManager.openOrc starts the camera screen for result,
 * the test builds that activity itself, fires the preview surface callbacks and checks the shadow
 * camera is previewing. The album button's pick result points at a temporary copy of a test
 * picture; the camera screen then starts OrcLoadingActivity, whose result is handed back to the
 * camera screen by hand. The camera screen finishes with RESULT_OK and an IDCardBean, whose fields
 * are compared with the text on the picture. Activities are built explicitly at each step because
 * Robolectric records started intents but does not launch them.
 */
package com.welvivik.orclibrary;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.welvivik.orclibrary.bean.IDCardBean;
import com.welvivik.orclibrary.common.ORCType;
import com.welvivik.orclibrary.logic.OrcManager;
import com.welvivik.orclibrary.ui.CameraPreview;
import com.welvivik.orclibrary.ui.CardVideoActivity;
import com.welvivik.orclibrary.ui.OrcLoadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * The OCR library as a caller uses it: OrcManager.openOrc opens the camera screen, whose preview
 * starts on the (shadow) camera; a picture of an ID card chosen from the album goes through
 * OrcLoadingActivity to the OCR stand-in (tesseract) and comes back to the caller as an IDCardBean.
 * The picture (src/test/resources/orc/idcard.png) has the card's labels and values printed on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OrcTest.ShadowMediaReadingTheFile.class)
public class OrcTest {

    /**
     * Robolectric's own shadow answers every MediaStore.Images.Media.getBitmap with a blank
     * 100x100 bitmap; this one decodes the picture, as the device does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMediaReadingTheFile {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Opens through the resolver, so the file: URI used in the test works; BitmapFactory
            // returns null when the stream cannot be decoded.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void idCardPictureComesBackToTheCallerAsIdCardBean() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at index 0 so the camera screen has a device to open.
        ShadowCamera.addCameraInfo(0, back);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // The started intent is taken from the caller's shadow and used to build the camera
        // screen.
        OrcManager.openOrc(caller, ORCType.ID_CARD, 7);
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
        CardVideoActivity camera = Robolectric.buildActivity(CardVideoActivity.class, open).setup().get();
        assertEquals("请拍摄您的身份证", ((TextView) camera.findViewById(R.id.warningText)).getText().toString());
        CameraPreview preview = camera.findViewById(R.id.camPreview);
        // The fake surface holder does not fire callbacks by itself; calling surfaceCreated on
        // each registered callback is what makes the preview open the camera and start previewing.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads the preview's private camera field by reflection to check the shadow state of the
        // device it opened.
        Camera device = ReflectionHelpers.getField(preview, "mCamera");
        assertTrue(shadowOf(device).isPreviewing());

        camera.findViewById(R.id.ic_open_picture).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The resource is copied into a temporary file so the pick result can carry a URI the
        // content resolver can open.
        File picture = File.createTempFile("idcard", ".png");
        try (InputStream in = getClass().getResourceAsStream("/orc/idcard.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Handling the pick result makes the camera screen start OrcLoadingActivity for result
        // with the picture.
        Intent recognise = shadowOf(camera).getNextStartedActivityForResult().intent;
        OrcLoadingActivity loading = Robolectric.buildActivity(OrcLoadingActivity.class, recognise).setup().get();
        // The loading screen finishes once recognition returns; its result code and intent are
        // then passed back to the camera screen as the platform would.
        awaitMain(loading::isFinishing);
        shadowOf(camera).receiveResult(recognise, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(ORCType.ID_CARD, result.getSerializableExtra("type"));
        IDCardBean card = (IDCardBean) result.getSerializableExtra("bean");
        assertEquals("王小明", card.name);
        assertEquals("男", card.sex);
        assertEquals("汉", card.nation);
        assertEquals("1985年10月26日", card.birth);
        assertEquals("北京市朝阳区建国路88号", card.address);
        assertEquals("11010519491231002X", card.id);
    }
}
