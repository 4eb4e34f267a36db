/*
 * Drives the résumé photo dialog end to end with native graphics, so bitmaps carry real pixels
 * whose colour can be checked. The first test opens the dialog from the head image of a résumé
 * center view hosted by a plain activity. It then walks the dialog through a refresh with no
 * photo, a camera shot followed by a crop, a refresh that succeeds, and a gallery pick. The second
 * test answers a gallery pick without writing any picture and expects a failed upload.
 * systemAnswers stands in for the outside app each time: it writes a solid-colour PNG to the path
 * the request named and returns OK.
 */
package buildjob.net.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyResumeCenterPhotoDialogActivityTest extends ResumeTestBase {

    @Test
    public void aPhotoTakenAndCroppedIsUploadedShownAndFetchedAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The static field is pointed at the host before the view is built, so the page and the
        // view use the same activity.
        MyResumeCenterPage.activity = host;
        MyResumeCenterView center = new MyResumeCenterView(host);
        center.findViewById(R.id.head_img).performClick();
        // follow takes the dialog the head image's click started from the host, so the dialog must
        // be the host's next started activity.
        MyResumeCenterPhotoDialogActivity dialog = follow(host, MyResumeCenterPhotoDialogActivity.class);
        new SharedPreferencesclass(32, "/my_photo/", app); // the user config's photo (url8): none yet
        dialog.findViewById(R.id.btn_refsh_my_resume_photo).performClick();
        // With no saved photo URL, refreshing only shows this toast and leaves the dialog open for
        // the upload below.
        waitUntil(() -> "你还没有上传头像哦！".equals(ShadowToast.getTextOfLatestToast()));

        dialog.findViewById(R.id.btn_my_resume_photo).performClick();
        // The camera answers with a 640-pixel red square. The crop request must come next and
        // answers with a 100-pixel blue square. The pixel at (50, 50), the centre of the 100-pixel
        // crop, must then be blue, which proves the view shows the cropped image and not the
        // camera's.
        systemAnswers(dialog, "android.media.action.IMAGE_CAPTURE", 640, Color.RED);
        systemAnswers(dialog, "com.android.camera.action.CROP", 100, Color.BLUE);
        waitUntil(dialog::isFinishing);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // The server's stored photoName, put after the "/my_photo/" prefix, must equal the head
        // URL saved on the phone.
        String name = resume("1").get("photoName").getAsString();
        assertEquals("/my_photo/" + name, SharedPreferencesclass.getResumeHeadUrl());
        Bitmap shown = ((BitmapDrawable) ((ImageView) center.findViewById(R.id.head_img)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(50, 50));

        // A fresh dialog's refresh now succeeds because the upload saved a URL.
        MyResumeCenterPhotoDialogActivity again = start(MyResumeCenterPhotoDialogActivity.class, new Intent());
        again.findViewById(R.id.btn_refsh_my_resume_photo).performClick();
        waitUntil(again::isFinishing);
        assertEquals("头像刷新成功", ShadowToast.getTextOfLatestToast());

        MyResumeCenterPhotoDialogActivity gallery = start(MyResumeCenterPhotoDialogActivity.class, new Intent());
        gallery.findViewById(R.id.btn_my_resume_get_from_gallery).performClick();
        // The gallery request is wrapped in a chooser. systemAnswers therefore takes the output
        // path from the wrapped EXTRA_INTENT but still answers the chooser intent.
        systemAnswers(gallery, Intent.ACTION_CHOOSER, 100, Color.GREEN);
        waitUntil(gallery::isFinishing);
        // substring(10) drops the ten characters of "/my_photo/", leaving the bare name to look up
        // in the server's users.
        assertNotNull(server.find("users", "photoName", SharedPreferencesclass.getResumeHeadUrl().substring(10)));
    }

    @Test
    public void aPickThatLeavesNoPictureEndsTheUploadAsFailed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyResumeCenterPhotoDialogActivity dialog = start(MyResumeCenterPhotoDialogActivity.class, new Intent());
        dialog.findViewById(R.id.btn_my_resume_get_from_gallery).performClick();
        Intent gallery = shadowOf(dialog).getNextStartedActivityForResult().intent;
        // An OK result with an empty intent, while nothing was written at the requested output
        // path.
        shadowOf(dialog).receiveResult(gallery, Activity.RESULT_OK, new Intent()); // it wrote no picture
        waitUntil(dialog::isFinishing);
        assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
    }

    /** The camera, gallery or crop app the dialog asked for: an image at the path it named, then OK. */
    private static void systemAnswers(Activity dialog, String action, int size, int colour) throws Exception {
        // Requests come off a queue in the order the dialog made them, so callers must answer
        // camera before crop.
        ShadowActivity.IntentForResult request = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Intent asked = action.equals(Intent.ACTION_CHOOSER) ? request.intent.getParcelableExtra(Intent.EXTRA_INTENT) : request.intent;
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        // PNG at quality 100 is lossless, so the dialog reads back exactly the colour written.
        try (FileOutputStream out = new FileOutputStream(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the original request intent, the chooser included, so
        // the dialog can match it to what it asked for.
        shadowOf(dialog).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }
}
