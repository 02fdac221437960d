/*
 * Robolectric tests that drive OeasyCropActivity through real view clicks and check the React
 * Native view for cropping. Each test starts the activity with an intent carrying image files, a
 * start index, model, type and school flag, with the ratio fixed at 2. The tests then click views
 * by id and read the title, cover label, toast, dialog and result intent. Crops are checked by the
 * centred-rectangle offsets and sizes they report and by the files written under the app's cache.
 */
package com.velrezo.ivpusic.imagepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.sz.propertyapp.MainActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The crop screen (ratio 2 here) and the crop view for JS. */
@RunWith(RobolectricTestRunner.class)
public class OeasyCropActivityTest {

    /**
     * A fresh folder for each test, deleted afterwards, so image files never carry over between
     * tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A real PNG of w x h pixels, passed as a file:// path like the picker does. */
    private ImageModel image(int w, int h) throws Exception {
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank bitmap compressed as PNG gives a file that decoders read with exactly w x h
            // pixels, which the crop arithmetic checked below depends on.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageModel m = new ImageModel();
        m.path = Uri.fromFile(f).toString();
        return m;
    }

    /**
     * setup() runs create, start and resume, so views exist and the first image is loaded before
     * any click. Ratio 2.0 and the 3x3 row and column counts are the same for every test; an empty
     * images list is allowed.
     */
    private static OeasyCropActivity start(int index, int model, int type, boolean school, ImageModel... images) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OeasyCropActivity.class)
                .putParcelableArrayListExtra("images", new ArrayList<>(Arrays.asList(images)))
                .putExtra("index", index).putExtra("model", model).putExtra("ratio", 2.0)
                .putExtra("rowCount", 3).putExtra("columnCount", 3).putExtra("type", type).putExtra("isSchool", school);
        return Robolectric.buildActivity(OeasyCropActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * Reads the activity's package-visible content.inputuri. The tests compare it with an
     * ImageModel.path to tell which image is on screen.
     */
    private static String shown(OeasyCropActivity a) {
        return a.content.inputuri.toString();
    }

    /**
     * Asserts finishing and RESULT_OK first, so calling it on a live activity fails the test
     * instead of reading a missing result.
     */
    private static List<ImageModel> result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getParcelableArrayListExtra("images");
    }

    @Test
    public void cropsEachImageIntoTheCacheAndFinishReturnsThem() throws Exception {
        OeasyCropActivity a = start(0, 0, 0, false, image(60, 20), image(20, 40), image(30, 30));
        // The title is the 1-based position over the count.
        assertEquals("1/3", text(a, R.id.button_title));
        click(a, R.id.menu_crop);
        assertEquals("2/3", text(a, R.id.button_title));
        // The third crop is made on the last image, so the title stays at 3/3 and only the toast
        // marks the end.
        click(a, R.id.menu_crop, R.id.menu_crop);
        assertEquals("3/3", text(a, R.id.button_title));
        assertEquals("截图完成", ShadowToast.getTextOfLatestToast());

        click(a, R.id.button_finish);
        // Every image was cropped, so finishing shows no confirm dialog (compare the type zero
        // test).
        assertNull(ShadowDialog.getLatestDialog());
        List<ImageModel> out = result(a);
        // Centred largest 2:1 rectangles. 60x20 gives width min(60, 20*2)=40, height 20, offsetX
        // (60-40)/2=10. 20x40 gives width 20, height 10, offsetY (40-10)/2=15. 30x30 gives height
        // 15 and offsetY (30-15)/2=7 by integer division.
        int[][] expected = {{10, 0, 40, 20}, {0, 15, 20, 10}, {0, 7, 30, 15}}; // offsetX, offsetY, width, height
        for (int i = 0; i < 3; i++) {
            ImageModel m = out.get(i);
            File f = new File(Uri.parse(m.cropPath).getPath());
            assertEquals(new File(a.getCacheDir(), "cropImage"), f.getParentFile());
            assertArrayEquals(expected[i], new int[]{m.offsetX, m.offsetY, m.imageWidth, m.imageHeight});
            // The saved file decodes to the reported width, so none of these small crops was
            // scaled down.
            assertEquals(m.imageWidth, BitmapFactory.decodeFile(f.getPath()).getWidth());
        }
    }

    @Test
    public void stepsStopAtTheEndsAndOnlyOneImageIsCover() throws Exception {
        ImageModel first = image(20, 20), last = image(20, 20);
        first.isCover = 1;
        OeasyCropActivity a = start(1, 0, 0, false, first, image(20, 20), last);
        assertEquals("2/3", text(a, R.id.button_title));
        // Starting at index 1, the second press finds index 0 already reached and leaves it there.
        click(a, R.id.privButton, R.id.privButton);
        assertEquals("1/3", text(a, R.id.button_title));
        assertEquals(first.path, shown(a));
        assertEquals("已为封面", text(a, R.id.text_cover));
        // Three presses from the first image stop at the last one.
        click(a, R.id.nextButton, R.id.nextButton, R.id.nextButton);
        assertEquals("3/3", text(a, R.id.button_title));
        assertEquals(last.path, shown(a));

        // Making the last image the cover shows the cover label for it here. Back on the first
        // image, which started with isCover=1, the label reverts, so the mark has moved.
        click(a, R.id.menu_cover);
        assertEquals("已为封面", text(a, R.id.text_cover));
        click(a, R.id.privButton, R.id.privButton);
        assertEquals("设为封面", text(a, R.id.text_cover));
    }

    @Test
    public void deleteShowsTheNextOrAtTheEndThePreviousAndTheLastDeleteCloses() throws Exception {
        ImageModel first = image(20, 20), second = image(20, 20);
        OeasyCropActivity a = start(2, 0, 0, false, first, second, image(20, 20));
        // Deleting the last of three leaves two and shows the previous one, second.
        click(a, R.id.menu_delete);
        assertEquals("2/2", text(a, R.id.button_title));
        assertEquals(second.path, shown(a));
        // Back to first and delete it: the image after it, second, slides into place as 1/1.
        click(a, R.id.privButton, R.id.menu_delete);
        assertEquals("1/1", text(a, R.id.button_title));
        assertEquals(second.path, shown(a));
        assertFalse(a.isFinishing());
        // Deleting the only remaining image finishes the activity.
        click(a, R.id.menu_delete);
        assertTrue(a.isFinishing());
    }

    @Test
    public void typeZeroFinishWithUncroppedAsksAndDoneReturnsOnlyTheCropped() throws Exception {
        ImageModel cropped = image(20, 20);
        OeasyCropActivity a = start(0, 0, 0, false, cropped, image(20, 20));
        // Only the first of two images is cropped before finishing, so type 0 asks for
        // confirmation.
        click(a, R.id.menu_crop, R.id.button_finish);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelfDialog);
        // The dialog's no button closes it and keeps the activity open.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        click(a, R.id.button_finish);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("完成", ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        List<ImageModel> out = result(a);
        assertEquals(1, out.size());
        // Only the cropped image comes back, and its path is still the original file URI.
        assertEquals(cropped.path, out.get(0).path);
    }

    @Test
    public void typeOneFinishReturnsAllWithPathAsCropPathOfTheUncropped() throws Exception {
        ImageModel uncropped = image(20, 20);
        OeasyCropActivity a = start(0, 0, 1, false, image(20, 20), uncropped);
        // Type 1 returns at once without a dialog, even with an image left uncropped.
        click(a, R.id.menu_crop, R.id.button_finish);
        assertNull(ShadowDialog.getLatestDialog());
        List<ImageModel> out = result(a);
        assertEquals(2, out.size());
        assertTrue(out.get(0).cropPath.contains("/cropImage/"));
        // An uncropped image gets its own source path as cropPath.
        assertEquals(uncropped.path, out.get(1).cropPath);
    }

    @Test
    public void closesOnCancelOfTheSingleImageInModelOneAndOnAnEmptyList() throws Exception {
        OeasyCropActivity a = start(0, 1, 0, false, image(20, 20));
        assertEquals("取消", text(a, R.id.text_cover));
        // INVISIBLE, not GONE, so the delete button keeps its space in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.menu_delete).getVisibility());
        click(a, R.id.menu_cover);
        assertTrue(a.isFinishing());

        // Starting with no images finishes at once.
        assertTrue(start(0, 0, 0, false).isFinishing());
    }

    @Test
    public void schoolModeFinishCropsEachAndReturnsAtTheLast() throws Exception {
        ImageModel second = image(20, 20);
        OeasyCropActivity a = start(0, 0, 0, true, image(60, 20), second);
        assertEquals("图片裁剪", text(a, R.id.button_title));
        // School mode hides the bottom menu entirely.
        assertEquals(View.GONE, a.findViewById(R.id.menu_buttom).getVisibility());
        // Each finish crops the current image and moves on; only the finish on the last image
        // returns.
        click(a, R.id.button_finish);
        assertFalse(a.isFinishing());
        assertEquals(second.path, shown(a));
        click(a, R.id.button_finish);
        List<ImageModel> out = result(a);
        assertEquals(2, out.size());
        // 60x20 at 2:1 gives width 40. The 20x20 second image gives 20x10, so its height is 10.
        assertEquals(40, out.get(0).imageWidth);
        assertEquals(10, out.get(1).imageHeight);
    }

    @Test
    public void viewManagerCreatesASquareCropViewThatCrops() throws Exception {
        // setup() runs onCreate, where the ReactActivity stub registers every package's view
        // managers by name.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OeasyCropView view = (OeasyCropView) activity.getReactContext().getViewManagers().get("OeasyCropView")
                .createView(new ThemedReactContext(activity));
        view.setFilePath(image(40, 20).path, Uri.fromFile(tmp.newFile("out.jpg")));
        int[] got = new int[4];
        // got is read right after this call, so the test needs the callback to run before the call
        // returns.
        view.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri uri, int offsetX, int offsetY, int width, int height) {
                got[0] = offsetX; got[1] = offsetY; got[2] = width; got[3] = height;
            }

            @Override
            public void onCropFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        // A 40x20 image cropped square gives the centred 20x20 block at offsetX (40-20)/2=10.
        assertArrayEquals(new int[]{10, 0, 20, 20}, got);
    }
}
