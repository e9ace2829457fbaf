/*
 * Three Robolectric tests of the capture dialogs: a barcode dialog shown with camera permission
 * but no camera, a contactless finger dialog fed frames while it cannot capture, and the
 * resolution dialog across an activity recreation. Each test idles the main looper after showing a
 * dialog so that the fragment transaction and posted work have run before anything is checked.
 */
package com.pelnenor.captureutils.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.biometriccaptureutils.camera.fragment.ContactlessFingerDialogFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.ContactlessFingerFragment;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.CameraResolution;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraCapturingDialogFragmentTest {

    @Test
    public void barcodeDialogWithoutACameraOpensAndReportsTheCameraUnavailable() {
        // Permission is granted, so the state the test checks follows from the missing camera and
        // not from a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // Each argument is keyed by a string resource: still images off, streaming on, peripheral
        // BARCODE, and an empty title and hint.
        args.putBoolean(activity.getString(R.string.image_capture), false);
        args.putBoolean(activity.getString(R.string.stream_capture), true);
        args.putString(activity.getString(R.string.peripheral_type), IdDataSubType.BARCODE.toString());
        args.putString(activity.getString(R.string.dialog_title), "");
        args.putString(activity.getString(R.string.dialog_hint), "");
        List<String> barcodes = new ArrayList<>();
        // barcodes::add collects every barcode the dialog reports, so an empty list at the end
        // means none was delivered.
        CameraCapturingDialogFragment dialog = CameraCapturingDialogFragment.barcodeInstance(barcodes::add, args);

        dialog.show(activity.getSupportFragmentManager(), CameraCapturingDialogFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        // Taken with the dialog as owner, so it is the model kept in the dialog's own store.
        CapturingViewModel camera = new ViewModelProvider(dialog).get(CapturingViewModel.class);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(CameraState.UNAVAILABLE, camera.getCameraStateData().getCameraState());
        // With the camera unavailable the preview view is GONE and takes no space.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.camera).getVisibility());
        // Barcode capture reports not ready, and no barcode reached the callback.
        assertFalse(camera.isReadyToCapture(IdDataSubType.BARCODE));
        assertTrue(barcodes.isEmpty());
    }

    @Test
    public void contactlessFingerFramesWhileFingerCaptureIsNotReadyShowNoError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putBoolean(activity.getString(R.string.stream_capture), true);
        // Only streaming and the FINGER peripheral are set; image capture, title and hint are left
        // out.
        args.putString(activity.getString(R.string.peripheral_type), IdDataSubType.FINGER.toString());
        ContactlessFingerDialogFragment dialog = ContactlessFingerDialogFragment.newInstance(args);
        dialog.show(activity.getSupportFragmentManager(), CameraCapturingDialogFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        // The finger fragment is a child of the dialog, found in its child manager by its own tag
        // once the looper has run the show.
        ContactlessFingerFragment finger = (ContactlessFingerFragment) dialog.getChildFragmentManager()
                .findFragmentByTag(ContactlessFingerFragment.TAG);

        // With no camera, finger capture is not ready, and each frame that still arrives is skipped.
        finger.processImage(new NCheckFrame(ByteBuffer.allocate(16), 2, 2, 8, 0, 0));
        // Two frames, each on a 16-byte buffer, are sent straight to processImage as a camera
        // would send them.
        finger.processImage(new NCheckFrame(ByteBuffer.allocate(16), 2, 2, 8, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestToast is null only if no toast was shown at all, so neither skipped frame
        // raised an error message.
        assertNull(ShadowToast.getLatestToast());
    }

    /** The screen recreated (rotation, process restore) while the resolution dialog shows: the dialog, its list gone, closes. */
    @Test
    public void resolutionDialogClosesWhenTheScreenIsRecreated() {
        // The controller is kept so the activity can be recreated later.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        CameraResolutionDialogFragment resolutions = new CameraResolutionDialogFragment();
        // Two resolutions with the first selected, and callbacks that do nothing; the list goes in
        // through a setter, not the arguments.
        resolutions.setCameraResolutions(Arrays.asList(new CameraResolution(640, 480), new CameraResolution(1280, 720)), 0,
                cameraResolution -> { }, () -> { });
        resolutions.show(screen.get().getSupportFragmentManager(), CameraResolutionDialogFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one, and the fragment manager restores
        // the dialog from its saved state.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // screen.get() now returns the new activity, so this looks in the restored fragment
        // manager.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(CameraResolutionDialogFragment.TAG));
    }
}
