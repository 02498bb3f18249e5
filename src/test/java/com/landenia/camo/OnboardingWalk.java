/*
 * Drives the onboarding consent sheet under Robolectric. Each round drains the main looper, finds
 * the sheet by its class's canonical name, and reaches the pager's current page through its
 * RecyclerView holder and data binding. It then clicks that page's forward button. After a
 * permission page it grants what the activity requested and hands the results back, so the sheet
 * can advance. The walk ends once the sheet is gone and prints the stored onboarding and agreement
 * flags read from Koin.
 */
package com.landenia.camo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.agreement.OnboardingFinishedStore;
import app.agreement.UserAgreementStore;
import app.ui.binding.DualButtonBinding;
import app.ui.binding.IntroCardBinding;
import app.ui.binding.PermissionCardBinding;
import app.ui.binding.StepCardBinding;

import java.io.File;
import java.io.FileOutputStream;

import onboarding.CameraConsentDialogFragment;

import kotlin.jvm.JvmClassMappingKt;

import org.koin.core.context.GlobalContext;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command's -Dlauncher.onboarding=walk: walks the onboarding sheet page by page as a
 * user would, pressing Continue, Allow (and granting the system's camera and microphone requests),
 * Accept on the lens agreement (a page only when the consent check asked for it) and Get started; where native graphics loads, each page is written
 * to target/screens/onboarding-N-page.png first.
 */
public final class OnboardingWalk {
    private OnboardingWalk() {
    }

    static void walk(FragmentActivity activity) throws Exception {
        walk(activity, Launcher.Runner.NATIVE_GRAPHICS);
    }

    /**
     * The walk without the start command's screens when {@code screens} is false (the tests);
     * answers the number of pages walked once the sheet has closed, -1 if it stayed open.
     */
    public static int walk(FragmentActivity activity, boolean screens) throws Exception {
        // Ten rounds bound the walk; if the sheet is still open after the tenth, 153 answers -1.
        for (int step = 1; step <= 10; step++) {
            idle();
            CameraConsentDialogFragment sheet = (CameraConsentDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(CameraConsentDialogFragment.class.getCanonicalName());
            // A fragment still found by its tag but without a view counts as closed. Closing at
            // step 4 answers 3.
            if (sheet == null || sheet.getView() == null) {
                System.out.println("[onboarding] sheet closed after " + (step - 1) + " pages; stored: onboarding finished "
                        + koin(OnboardingFinishedStore.class).isOnboardingFinished() + ", agreement accepted "
                        + koin(UserAgreementStore.class).isUserAgreementAccepted());
                return step - 1;
            }
            ViewPager2 pager = sheet.getView().findViewById(R.id.onboarding_pager);
            // ViewPager2's first child is its inner RecyclerView. Before layout the holder can be
            // null; the round is then spent on idling, so the count is of rounds, not pages: a
            // miss at step 1, two pages, then closed at step 4 answers 3.
            RecyclerView list = (RecyclerView) pager.getChildAt(0);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pager.getCurrentItem());
            if (holder == null) {
                continue;
            }
            ViewDataBinding page = DataBindingUtil.getBinding(holder.itemView);
            // For example, PermissionCardBinding gives "PermissionCard" for both the printed line
            // and the PNG name.
            String name = page.getClass().getSimpleName().replace("Binding", "");
            System.out.println("[onboarding] page " + step + ": " + name);
            if (screens) {
                write(sheet.getDialog().getWindow().getDecorView(), "target/screens/onboarding-" + step + "-" + name + ".png");
            }
            // A binding of any other type gets no click, so the next round meets the same page
            // again.
            if (page instanceof IntroCardBinding) {
                ((IntroCardBinding) page).button.button.performClick();
            } else if (page instanceof PermissionCardBinding) {
                ((PermissionCardBinding) page).button.button.performClick();
                // Granting comes after the click because the click is what issues the permission
                // request.
                grantRequests(activity);
            } else if (page instanceof DualButtonBinding) {
                ((DualButtonBinding) page).acceptButton.performClick();
            } else if (page instanceof StepCardBinding) {
                ((StepCardBinding) page).button.performClick();
            }
        }
        return -1;
    }

    /**
     * Looks up the Koin definition by its Kotlin class, with no qualifier and no parameters.
     */
    private static <T> T koin(Class<T> type) {
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /** Answers the system's permission requests with "allow", one after the other. */
    private static void grantRequests(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        // There are at most two rounds, one for each separate request. A round stops when no
        // request exists or the last request is the one already answered.
        for (int i = 0; i < 2; i++) {
            idle();
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request == null || request == answered) {
                return;
            }
            answered = request;
            // The permissions are granted on the shadow application first so later permission
            // checks pass, then the results are delivered straight to the activity.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            System.out.println("[onboarding] granted " + String.join(", ", request.requestedPermissions));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private static void idle() {
        // Five passes let work posted by earlier work run as well.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void write(View view, String path) throws Exception {
        File png = new File(path);
        // This creates target/screens on the first write.
        png.getParentFile().mkdirs();
        // Math.max(1, …) keeps the size at least 1×1, since createBitmap rejects a zero width or
        // height, as an unlaid view has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument does not change the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[onboarding] screen written to " + png.getAbsolutePath());
    }
}
