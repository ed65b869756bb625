/*
 * Drives the whole photo flow end to end under Robolectric. A Page calls the CameraCapture plugin,
 * and the intent the plugin started is used to build CameraActivity. The test then clicks through
 * its take, crop and confirm containers and decodes the base64 photo sent back to the page. The
 * ShotCamera shadow supplies the JPEG and records the last camera, so torch and preview state can
 * be checked. setUp() gives every test a camera whose sensor is turned 90 degrees, a granted
 * camera permission and a fresh Page, and each test opens the screen with its own JSON options.
 */
package org.apache.cordova.cammer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.yondor.yondorstudenthwapp.Page;
import com.yondor.yondorstudenthwapp.R;

import org.apache.cordova.cammer.camera.CameraActivity;
import org.apache.cordova.cammer.camera.MaskView;
import org.apache.cordova.cammer.camera.OCRFrameLayout;
import org.apache.cordova.cammer.crop.FrameOverlayView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The page opens the camera screen through the CameraCapture plugin. The camera hands over a
 * 400x300 landscape shot, red on its left half and blue on its right; its sensor is turned 90
 * degrees, so the upright photo is 300x400, red on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class CameraCaptureTest {
    /**
     * Container ids of the take, crop and confirm screens. Buttons such as confirm_button,
     * cancel_button and rotate_button appear in more than one, so view() always looks them up
     * inside a container.
     */
    private static final int TAKE = R.id.take_picture_container;
    private static final int CROP = R.id.crop_container;
    private static final int CONFIRM = R.id.confirm_result_container;

    private final Application application = RuntimeEnvironment.getApplication();
    private Page page;
    /**
     * The controller of the last opened camera screen, kept for configuration changes.
     */
    private ActivityController<CameraActivity> controller;
    private CameraActivity camera;
    /**
     * The callback id of the last open(), which answer() waits for.
     */
    private String callbackId;

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera 0 reports a sensor at 90 degrees, so with the screen at 0 getRotation() is 90 and
        // shots turn a quarter clockwise.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // ShotCamera's fields are static, so every test restarts from the same shot with no camera
        // recorded.
        ShotCamera.jpeg = jpeg(picture());
        ShotCamera.last = null;
        // Granted before the Page is made, so the camera opens at once; the denial test revokes
        // it.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        page = new Page();
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Blue everywhere first, then the clip limits the red to the left half, x below 200.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(Color.RED);
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95; colours stay near pure, and red() and blue() tolerate what is left.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static boolean red(int color) {
        // Loose thresholds, because a JPEG round trip shifts colours slightly.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    private static boolean blue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60;
    }

    private void open(String options) {
        callbackId = page.exec("CameraCapture", "open", "[" + options + "]");
        // Reuses the exact intent the plugin started, because Robolectric doesn't launch it; the
        // call also pops that intent, so each open() uses exactly one.
        Intent intent = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        camera = controller.get();
        // Lets work that the screen posted during setup run before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int container, int id) {
        // Buttons are found inside a container, since the same id is used on several screens.
        return camera.findViewById(container).findViewById(id);
    }

    private void click(int container, int id) {
        view(container, id).performClick();
    }

    private int visibility(int container) {
        return camera.findViewById(container).getVisibility();
    }

    private void shoot() {
        click(TAKE, R.id.take_photo_button);
        // The take screen turning INVISIBLE marks the end of processing; waitFor keeps idling the
        // main looper while the worker thread decodes and saves.
        Page.waitFor(() -> visibility(TAKE) == View.INVISIBLE);
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        // DOWN, one MOVE by (dx, dy), then UP, all at time 0: enough for both the single-step drag
        // and the swipe handlers.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The photo object that reaches the callback of the last open. */
    private JSONObject answer() throws Exception {
        // String.valueOf guards against null before any script has run; the id ties the answer to
        // this open.
        Page.waitFor(() -> String.valueOf(page.received()).contains("callbackFromNative('" + callbackId + "'"));
        String js = page.received();
        // Takes the array literal from the first '[' to the last ']' of the script, and its first
        // element is the photo object.
        return new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getJSONObject(0);
    }

    private static Bitmap photo(JSONObject answer) throws Exception {
        // The photo arrives as base64 text in the data field.
        byte[] data = Base64.decode(answer.getString("data"), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void wholePagePhotoReachesThePageUpright() throws Exception {
        // Default options skip the crop screen and go straight to confirm.
        open("{}");
        shoot();
        assertEquals(View.VISIBLE, visibility(CONFIRM));
        click(CONFIRM, R.id.confirm_button);

        JSONObject answer = answer();
        assertEquals("success", answer.getString("result"));
        // type echoes collectMethod, which is 0 by default.
        assertEquals(0, answer.getInt("type"));
        assertFalse(answer.getBoolean("isSingle"));
        Bitmap photo = photo(answer);
        // The 400x300 shot turned by 90 becomes 300x400, with the red left half now on top:
        // (150,50) is red and (150,350) is blue.
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
        assertTrue(red(photo.getPixel(150, 50)));
        assertTrue(blue(photo.getPixel(150, 350)));
        // The activity's result carries the same file path that the page receives.
        assertEquals(answer.getString("path"), shadowOf(camera).getResultIntent().getStringExtra("bitmap_path"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void singleQuestionReturnsThePartUnderTheDraggedFrame() throws Exception {
        // collectMethod 1 sends the shot through the crop screen.
        open("{\"collectMethod\":1}");
        shoot();
        assertEquals(View.VISIBLE, visibility(CROP));
        FrameOverlayView overlay = camera.findViewById(R.id.overlay_view);
        Rect frame = overlay.getFrameRect();
        // Drags from the frame centre down by the whole view height. The move is clamped, so the
        // bottom lands on the view's bottom and the height stays the same.
        drag(overlay, frame.centerX(), frame.centerY(), 0, overlay.getHeight());
        Rect moved = overlay.getFrameRect();
        assertEquals(overlay.getHeight(), moved.bottom);
        assertEquals(frame.height(), moved.height());
        click(CROP, R.id.confirm_button);

        JSONObject answer = answer();
        assertEquals(1, answer.getInt("type"));
        Bitmap photo = photo(answer);
        View cropView = camera.findViewById(R.id.crop_view);
        // The crop view fits the upright 300x400 picture at this scale, so the photo's height is
        // the frame height divided by it, within 2 px of rounding.
        float scale = Math.min(cropView.getWidth() / 300f, cropView.getHeight() / 400f);
        assertEquals(moved.height() / scale, photo.getHeight(), 2);
        // Both sampled rows are blue, showing the cut came from the lower, blue half of the
        // upright picture.
        assertTrue(blue(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 10)));
        assertTrue(blue(photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 1)));
    }

    @Test
    public void albumAsksForStorageThenReturnsThePickedPicture() throws Exception {
        // camera_type "1" opens album mode. Storage permission is missing, so the screen requests
        // it with code 801 and doesn't start the picker.
        open("{\"camera_type\":\"1\"}");
        assertEquals(801, shadowOf(camera).getLastRequestedPermission().requestCode);
        assertFalse(Intent.ACTION_PICK.equals(shadowOf(camera).getNextStartedActivityForResult().intent.getAction()));

        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage granted, the album button starts an ACTION_PICK.
        click(TAKE, R.id.album_button);
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File chosen = new File(camera.getCacheDir(), "chosen.jpg");
        try (FileOutputStream out = new FileOutputStream(chosen)) {
            // The picked file is the raw, still landscape camera JPEG.
            out.write(ShotCamera.jpeg);
        }
        // Delivers the pick the way the system picker would, as a file Uri.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertEquals(View.VISIBLE, visibility(CONFIRM));
        click(CONFIRM, R.id.confirm_button);

        Bitmap photo = photo(answer());
        // No sensor turn is applied to album pictures: the result stays wider than high, with red
        // on the left.
        assertTrue(photo.getWidth() > photo.getHeight());
        assertTrue(red(photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2)));
    }

    /** A picture provider that gives no row and no file path. */
    public static class PathlessPictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with only a display-name column: the Uri resolves to no row, so no
            // file path can be found.
            return new MatrixCursor(new String[]{"_display_name"});
        }

        @Override
        public String getType(Uri uri) {
            // The remaining members exist only because ContentProvider requires them, and return
            // empty answers.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anAlbumPickThatIsNoPictureShowsNothingAndCancelsToTheCamera() throws Exception {
        Robolectric.setupContentProvider(PathlessPictures.class, "pictures");
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open("{}");
        File notes = new File(camera.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("no picture".getBytes());
        }
        // Two bad picks: a content Uri with no row, and a text file that doesn't decode. Each must
        // reach the confirm screen with no bitmap and cancel back to the take screen.
        for (Uri picked : new Uri[]{Uri.parse("content://pictures/1"), Uri.fromFile(notes)}) {
            click(TAKE, R.id.album_button);
            Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
            shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(View.VISIBLE, visibility(CONFIRM));
            // The ImageView holds a BitmapDrawable that wraps null.
            assertNull(((BitmapDrawable) ((ImageView) view(CONFIRM, R.id.display_image_view)).getDrawable()).getBitmap());
            click(CONFIRM, R.id.cancel_button);
            assertEquals(View.VISIBLE, visibility(TAKE));
        }
    }

    @Test
    public void tapsAndSwipesSwitchModeAndTheHintShowsOnce() {
        open("{\"collectMethod\":1}");
        TextView takeAll = camera.findViewById(R.id.take_all);
        View cameraView = camera.findViewById(R.id.camera_view);
        View demon = camera.findViewById(R.id.demon_button);
        // The take_all label starts in the unselected colour and changes to the selected one when
        // that mode is chosen.
        assertEquals(0xFF666666, takeAll.getCurrentTextColor());

        // Choosing take_all shows the demo button and the title hint toast; choosing take_single
        // hides the demo button again.
        click(TAKE, R.id.take_all);
        assertEquals(0xFF3BBBF5, takeAll.getCurrentTextColor());
        assertEquals(View.VISIBLE, demon.getVisibility());
        assertEquals("请拍下试卷的标题", ShadowToast.getTextOfLatestToast());
        click(TAKE, R.id.take_single);
        assertEquals(0xFF666666, takeAll.getCurrentTextColor());
        assertEquals(View.INVISIBLE, demon.getVisibility());

        // A 20 px horizontal swipe changes nothing, 30 px switches to take_all, and -30 px
        // switches back, so the swipe threshold lies between 20 and 30 px.
        drag(cameraView, 100, 100, 20, 0);
        assertEquals(0xFF666666, takeAll.getCurrentTextColor());
        drag(cameraView, 100, 100, 30, 0);
        assertEquals(0xFF3BBBF5, takeAll.getCurrentTextColor());
        // take_all has been chosen twice, yet the hint toast was shown only once.
        assertEquals(1, ShadowToast.shownToastCount());
        drag(cameraView, 100, 100, -30, 0);
        assertEquals(0xFF666666, takeAll.getCurrentTextColor());

        // With isSingle true, even a 100 px swipe leaves the mode on single.
        open("{\"isSingle\":true,\"collectMethod\":1}");
        takeAll = camera.findViewById(R.id.take_all);
        drag(camera.findViewById(R.id.camera_view), 100, 100, 100, 0);
        assertEquals(0xFF666666, takeAll.getCurrentTextColor());
    }

    @Test
    public void lightButtonTurnsTheTorchOnAndOffWithItsIcon() {
        open("{}");
        ImageView light = camera.findViewById(R.id.light_button);
        light.performClick();
        // Each tap toggles the recorded camera's flash between torch and off and swaps the icon;
        // the icon is checked by its pixel at (24,24).
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ShotCamera.last.flashMode());
        assertEquals(0xFFFFD600, ((BitmapDrawable) light.getDrawable()).getBitmap().getPixel(24, 24));
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ShotCamera.last.flashMode());
        assertEquals(0xFF787878, ((BitmapDrawable) light.getDrawable()).getBitmap().getPixel(24, 24));
    }

    @Test
    public void cropScreenCancelsToTheCameraAndRotatesTheCrop() throws Exception {
        open("{\"collectMethod\":1}");
        shoot();
        // Cancelling the crop returns to the take screen with the preview running again.
        click(CROP, R.id.cancel_button);
        assertEquals(View.VISIBLE, visibility(TAKE));
        assertEquals(View.INVISIBLE, visibility(CROP));
        assertTrue(ShotCamera.last.isPreviewing());

        shoot();
        // One rotate turns the upright crop a quarter clockwise: the red top moves to the right,
        // so the result is wider than high with blue on the left.
        click(CROP, R.id.rotate_button);
        click(CROP, R.id.confirm_button);
        Bitmap photo = photo(answer());
        assertTrue(photo.getWidth() > photo.getHeight());
        assertTrue(blue(photo.getPixel(photo.getWidth() / 10, photo.getHeight() / 2)));
        assertTrue(red(photo.getPixel(photo.getWidth() * 9 / 10, photo.getHeight() / 2)));
    }

    @Test
    public void confirmScreenRotatesThePhotoAndCancelsToTheCamera() {
        open("{}");
        shoot();
        ImageView display = view(CONFIRM, R.id.display_image_view);
        // A quarter clockwise turn makes the 300x400 confirm image 400x300 and moves the red top
        // to the right half, so (350,150) is red.
        click(CONFIRM, R.id.rotate_button);
        Bitmap shown = ((BitmapDrawable) display.getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertTrue(red(shown.getPixel(350, 150)));

        // Cancelling here also restarts the preview on the take screen.
        click(CONFIRM, R.id.cancel_button);
        assertEquals(View.VISIBLE, visibility(TAKE));
        assertEquals(View.INVISIBLE, visibility(CONFIRM));
        assertTrue(ShotCamera.last.isPreviewing());
    }

    @Test
    public void closeStopsTheDemoVideoFirstThenClosesAndTellsThePage() {
        open("{\"isWebView\":true}");
        // The demo button plays the bundled demo video from the app's raw resources.
        click(TAKE, R.id.demon_button);
        VideoView video = camera.findViewById(R.id.video_play);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("android.resource://com.yondor.yondorstudenthwapp/" + R.raw.bd_ocr_demo,
                shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // The first close only stops and hides the video, and the screen stays open.
        click(TAKE, R.id.close_button);
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertFalse(camera.isFinishing());

        // The second close finishes the screen and, in web view mode, calls window.closeCamera()
        // in the page.
        click(TAKE, R.id.close_button);
        assertTrue(camera.isFinishing());
        assertEquals("window.closeCamera()", page.received());
    }

    @Test
    public void webViewModeHandsThePhotoToGetBackPhoto() throws Exception {
        open("{\"isWebView\":true}");
        shoot();
        click(CONFIRM, R.id.confirm_button);
        // In web view mode the photo goes to window.getBackPhoto instead of the Cordova callback;
        // the object between the call's opening parenthesis and its last character is parsed.
        String call = "window.getBackPhoto(";
        Page.waitFor(() -> String.valueOf(page.received()).startsWith(call));
        String js = page.received();
        JSONObject answer = new JSONObject(js.substring(call.length(), js.length() - 1));
        assertEquals("success", answer.getString("result"));
        assertEquals(300, photo(answer).getWidth());
    }

    @Test
    public void cameraPermissionDeniedExplainsAndGrantedOpensTheCamera() {
        // With camera permission denied, opening requests it with code 800 and creates no camera.
        shadowOf(application).denyPermissions(Manifest.permission.CAMERA);
        open("{}");
        assertEquals(800, shadowOf(camera).getLastRequestedPermission().requestCode);
        assertNull(ShotCamera.last);

        String[] permissions = {Manifest.permission.CAMERA};
        // A denied result shows the permission-required toast.
        camera.onRequestPermissionsResult(800, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(camera.getString(R.string.camera_permission_required), ShadowToast.getTextOfLatestToast());

        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        // A granted result opens the camera and starts its preview.
        camera.onRequestPermissionsResult(800, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShotCamera.last.isPreviewing());
    }

    @Test
    public void idCardsSkipTheCropAndTheBankCardCropsToTheMaskFrame() throws Exception {
        // ID card types skip the crop screen; the upright 300-wide photo comes back, and
        // contentType is echoed in the result intent.
        open("{\"contentType\":\"IDCardFront\"}");
        shoot();
        assertEquals(View.VISIBLE, visibility(CONFIRM));
        click(CONFIRM, R.id.confirm_button);
        assertEquals(300, photo(answer()).getWidth());
        assertEquals("IDCardFront", shadowOf(camera).getResultIntent().getStringExtra("contentType"));

        // A bank card goes through the crop screen, with the overlay frame equal to the mask's
        // card frame, so the cut keeps the card ratio within 0.05.
        open("{\"contentType\":\"bankCard\"}");
        shoot();
        assertEquals(View.VISIBLE, visibility(CROP));
        MaskView mask = camera.findViewById(R.id.crop_mask_view);
        FrameOverlayView overlay = camera.findViewById(R.id.overlay_view);
        assertEquals(mask.getFrameRect(), overlay.getFrameRect());
        click(CROP, R.id.confirm_button);
        Bitmap photo = photo(answer());
        assertEquals(MaskView.CARD_RATIO, photo.getWidth() / (float) photo.getHeight(), 0.05);
        assertEquals("bankCard", shadowOf(camera).getResultIntent().getStringExtra("contentType"));
    }

    @Test
    public void aTurnedDeviceTurnsTheCropAndLayoutsFollowTheScreen() throws Exception {
        SensorManager sensors = application.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before open(), so the screen finds an accelerometer to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        open("{\"collectMethod\":1}");
        shoot();
        FrameOverlayView overlay = camera.findViewById(R.id.overlay_view);
        // The frame before the turn, kept to compare sizes.
        Rect upright = overlay.getFrameRect();
        // Right side up: the sensor reads 270 degrees, a quarter turn of 90.
        SensorEvent rightSideUp = SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{9.8f, 0, 0}).build();
        // The event swaps the overlay frame's width and height about its centre.
        shadowOf(sensors).sendSensorEventToListeners(rightSideUp);
        Rect turned = overlay.getFrameRect();
        assertEquals(upright.width(), turned.height());
        assertEquals(upright.height(), turned.width());
        click(CROP, R.id.confirm_button);
        // The frame's part, red on top, comes back turned a quarter to the left.
        Bitmap photo = photo(answer());
        assertTrue(photo.getWidth() > photo.getHeight());
        assertTrue(red(photo.getPixel(photo.getWidth() / 10, photo.getHeight() / 2)));
        assertTrue(blue(photo.getPixel(photo.getWidth() * 9 / 10, photo.getHeight() / 2)));

        // Held right side up, the sensor's own landscape shot is upright: red stays on the left.
        open("{}");
        // The turn is sent before shooting, so it applies to this shot.
        shadowOf(sensors).sendSensorEventToListeners(rightSideUp);
        shoot();
        click(CONFIRM, R.id.confirm_button);
        photo = photo(answer());
        assertTrue(photo.getWidth() > photo.getHeight());
        assertTrue(red(photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2)));

        open("{}");
        // In landscape the camera view takes four fifths of the take screen's width; back in
        // portrait it takes four fifths of its height.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        View take = camera.findViewById(TAKE);
        assertEquals(take.getWidth() * 4 / 5, camera.findViewById(R.id.camera_view).getWidth());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(take.getHeight() * 4 / 5, camera.findViewById(R.id.camera_view).getHeight());

        // A frame layout placed below something lays its children out from its own corner.
        OCRFrameLayout frame = new OCRFrameLayout(camera);
        View child = new View(camera);
        frame.addView(child);
        // Measured at exactly 200x300 so the child fills it.
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Laid out with its top at 50, yet the child's bounds start at 0, because children are
        // placed relative to their parent.
        frame.layout(0, 50, 200, 350);
        assertEquals(new Rect(0, 0, 200, 300),
                new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
    }
}
