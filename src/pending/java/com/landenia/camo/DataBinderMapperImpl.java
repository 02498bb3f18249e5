/*
 * Maps an inflated view to the binding object built for its layout. A layout resource id is first
 * turned into a small local number from 1 to 23 through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder
 * then switches on that number, compares the root view's tag string with each accepted variant,
 * and builds the matching binding. It either hands the whole view to a binding constructor or maps
 * child views by index and wires them in by hand. An unknown layout id gives null, while a known
 * id with a missing or unmatched tag throws; collectDependencies lists two library mappers, and
 * getLayoutId turns a tag string back into an id.
 */
package com.landenia.camo;

import databinding.BaseBinding;
import databinding.BinderMapper;
import databinding.InflateListener;

import app.ui.binding.ButtonBinding;
import app.ui.binding.ButtonFrameBinding;
import app.ui.binding.CameraFragmentBinding;
import app.ui.binding.CardActionAltBinding;
import app.ui.binding.CardActionBinding;
import app.ui.binding.CardActionButtonBinding;
import app.ui.binding.CardImageTextAltBinding;
import app.ui.binding.CardImageTextBinding;
import app.ui.binding.CompactPanelBinding;
import app.ui.binding.ConfigPanelBinding;
import app.ui.binding.DualButtonBinding;
import app.ui.binding.IconCardBinding;
import binding.IconCardTopBinding;
import app.ui.binding.ImageTextPairAltBinding;
import app.ui.binding.ImageTextPairBinding;
import app.ui.binding.IntroCardBinding;
import app.ui.binding.IntroSubUiTopBinding;
import app.ui.binding.OnboardingPagerBinding;
import app.ui.binding.PairingHelpBinding;
import app.ui.binding.PermissionCardBinding;
import app.ui.binding.StepCardBinding;
import app.ui.binding.SupportHelpBinding;
import app.ui.binding.TextureViewBinding;
import app.ui.binding.WebToolbarFragmentBinding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

import lookup.LayoutIdLookup;

/**
 * All work is a static table lookup plus building a new binding on each call, so instances hold no
 * state of their own.
 */
public class DataBinderMapperImpl extends BinderMapper {
  /**
   * Local numbers start at 1, never 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder reads 0 as "not a layout of this module". Each value must stay unique and match
   * a case label in the switch below.
   */
  private static final int LAYOUT_CAMERAPERMISSIONUI = 1;

  private static final int LAYOUT_CAMERAUI = 2;

  private static final int LAYOUT_CARDSUBUI = 3;

  private static final int LAYOUT_CONNECTIONUI = 4;

  private static final int LAYOUT_HELPUI = 5;

  private static final int LAYOUT_IMAGECARDSUBUI = 6;

  private static final int LAYOUT_INTROSUBUI = 7;

  private static final int LAYOUT_INTROSUBUIBOTTOM = 8;

  private static final int LAYOUT_INTROSUBUITOP = 9;

  private static final int LAYOUT_ONBOARDINGCAMERAPERMISSIONSUBUI = 10;

  private static final int LAYOUT_ONBOARDINGGETSTARTEDSUBUI = 11;

  private static final int LAYOUT_ONBOARDINGINTROSUBUI = 12;

  private static final int LAYOUT_ONBOARDINGPERMISSIONSSUBUI = 13;

  private static final int LAYOUT_ONBOARDINGSNAPAGREEMENTSUBUI = 14;

  private static final int LAYOUT_ONBOARDINGUI = 15;

  private static final int LAYOUT_PERMISSIONCARDSUBUIBOTTOM = 16;

  private static final int LAYOUT_PERMISSIONCARDSUBUITOP = 17;

  private static final int LAYOUT_SCANNERUI = 18;

  private static final int LAYOUT_SETTINGSUI = 19;

  private static final int LAYOUT_STEPSUBUI = 20;

  private static final int LAYOUT_STEPSUBUIBOTTOM = 21;

  private static final int LAYOUT_STEPSUBUITOP = 22;

  private static final int LAYOUT_WEBVIEWUI = 23;

  /**
   * Keyed by R.layout resource id, valued by the local constants above. The initial capacity of 23
   * matches the 23 entries put in the static block. The field is public and SparseIntArray is
   * mutable, so any put made elsewhere changes what getDataBinder accepts.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // Filled once at class initialization, before any getDataBinder call can read it. A new layout
    // needs both a new constant and a put here, or the switch never sees it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_permission_ui, LAYOUT_CAMERAPERMISSIONUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_ui, LAYOUT_CAMERAUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_sub_ui, LAYOUT_CARDSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.connection_ui, LAYOUT_CONNECTIONUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.help_ui, LAYOUT_HELPUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_card_sub_ui, LAYOUT_IMAGECARDSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intro_sub_ui, LAYOUT_INTROSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intro_sub_ui_bottom, LAYOUT_INTROSUBUIBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intro_sub_ui_top, LAYOUT_INTROSUBUITOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_camera_permission_sub_ui, LAYOUT_ONBOARDINGCAMERAPERMISSIONSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_get_started_sub_ui, LAYOUT_ONBOARDINGGETSTARTEDSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_intro_sub_ui, LAYOUT_ONBOARDINGINTROSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_permissions_sub_ui, LAYOUT_ONBOARDINGPERMISSIONSSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_snap_agreement_sub_ui, LAYOUT_ONBOARDINGSNAPAGREEMENTSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_ui, LAYOUT_ONBOARDINGUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.permission_card_sub_ui_bottom, LAYOUT_PERMISSIONCARDSUBUIBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.permission_card_sub_ui_top, LAYOUT_PERMISSIONCARDSUBUITOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scanner_ui, LAYOUT_SCANNERUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_ui, LAYOUT_SETTINGSUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.step_sub_ui, LAYOUT_STEPSUBUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.step_sub_ui_bottom, LAYOUT_STEPSUBUIBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.step_sub_ui_top, LAYOUT_STEPSUBUITOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_view_ui, LAYOUT_WEBVIEWUI);
  }

  @Override
  public final List<BinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added. Each call returns a fresh list holding one
    // androidx base-adapters mapper and one mapper from the insetter data-binding package.
    ArrayList<BinderMapper> result = new ArrayList<BinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new dev.chrisbanes.insetter.dbx.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for one root view, given the R.layout id it was inflated from.
   */
  @Override
  public final BaseBinding getDataBinder(View view, int layoutId) {
    // Example: a layout id missing from the table gives 0, fails the > 0 test and falls through to
    // return null. R.layout.help_ui gives 5 and reaches the LAYOUT_HELPUI case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here, so an untagged view from a
      // foreign layout returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout with no tag is a hard error rather than a null result, because without
        // the tag no variant can be chosen.
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares a string constant with the tag through equals. A tag that is not a
      // String, or names another layout, fails the match and reaches that case's
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_CAMERAPERMISSIONUI: {
          // Simple cases leave all child wiring to the binding's constructor. The tag, including
          // its _0 suffix, must match exactly.
          if("layout/camera_permission_ui_0".equals(tag)) {
            return new ButtonFrameBinding(view);
          }
          throw new IllegalArgumentException("The tag for camera_permission_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERAUI: {
          if("layout/camera_ui_0".equals(tag)) {
            // A count of 1 gives a one-element array whose slot 0 is the root, cast here to
            // TextureView. A layout whose root is another view type would fail with
            // ClassCastException.
            TextureView textureView = (TextureView) BaseBinding.mapBindings(view, 1, null, null)[0];
            TextureViewBinding binding = new TextureViewBinding(null, view, textureView);
            // -1L sets all 64 dirty bits, so every bound expression is marked pending before
            // invalidateAll runs.
            binding.dirtyFlags = -1L;
            // Clears the layout tag on the texture view, which is also the root, before the
            // binding is stored on it.
            binding.textureView.setTag(null);
            // the root view is the texture view itself, so the binding is stored under its own id
            view.setTag(2131296506, binding);
            // Called last, once the binding is built and attached to the view.
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for camera_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDSUBUI: {
          if("layout/card_sub_ui_0".equals(tag)) {
            return new CardImageTextBinding(view);
          }
          throw new IllegalArgumentException("The tag for card_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIONUI: {
          if("layout/connection_ui_0".equals(tag)) {
            return new PairingHelpBinding(view);
          }
          throw new IllegalArgumentException("The tag for connection_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_HELPUI: {
          if("layout/help_ui_0".equals(tag)) {
            return new SupportHelpBinding(view);
          }
          throw new IllegalArgumentException("The tag for help_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGECARDSUBUI: {
          if("layout/image_card_sub_ui_0".equals(tag)) {
            return new CardImageTextAltBinding(view);
          }
          throw new IllegalArgumentException("The tag for image_card_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_INTROSUBUI: {
          if("layout/intro_sub_ui_0".equals(tag)) {
            // Four slots: 0 is the MaterialCardView root, 1 the image, 2 and 3 the texts. The
            // constructor takes image, primary, secondary, so slot 3 feeds primaryText and slot 2
            // feeds secondaryText; swapping the indices would swap the two texts.
            Object[] boundViews = BaseBinding.mapBindings(view, 4, null, null);
            TextView primaryText = (TextView) boundViews[3];
            ImageView imageView = (ImageView) boundViews[1];
            TextView secondaryText = (TextView) boundViews[2];
            ImageTextPairBinding binding = new ImageTextPairBinding(null, view, imageView, primaryText, secondaryText);
            // Same all-bits-dirty start as the other hand-built bindings.
            binding.dirtyFlags = -1L;
            // Clears the tags of the three children and, on the next lines, the card root.
            // setRootTag is called only after that.
            binding.imageView.setTag(null);
            binding.primaryText.setTag(null);
            binding.secondaryText.setTag(null);
            ((MaterialCardView) boundViews[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for intro_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_INTROSUBUIBOTTOM: {
          if("layout/intro_sub_ui_bottom_0".equals(tag)) {
            // Same four slots and index order as intro_sub_ui; only the binding class differs. If
            // the index mapping changes, keep the two cases in step.
            Object[] boundViews = BaseBinding.mapBindings(view, 4, null, null);
            TextView primaryText = (TextView) boundViews[3];
            ImageView imageView = (ImageView) boundViews[1];
            TextView secondaryText = (TextView) boundViews[2];
            ImageTextPairAltBinding binding = new ImageTextPairAltBinding(null, view, imageView, primaryText, secondaryText);
            binding.dirtyFlags = -1L;
            binding.imageView.setTag(null);
            binding.primaryText.setTag(null);
            binding.secondaryText.setTag(null);
            ((MaterialCardView) boundViews[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for intro_sub_ui_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_INTROSUBUITOP: {
          if("layout/intro_sub_ui_top_0".equals(tag)) {
            // Third copy of the same four-slot mapping, here building IntroSubUiTopBinding.
            Object[] boundViews = BaseBinding.mapBindings(view, 4, null, null);
            TextView primaryText = (TextView) boundViews[3];
            ImageView imageView = (ImageView) boundViews[1];
            TextView secondaryText = (TextView) boundViews[2];
            IntroSubUiTopBinding binding = new IntroSubUiTopBinding(null, view, imageView, primaryText, secondaryText);
            binding.dirtyFlags = -1L;
            binding.imageView.setTag(null);
            binding.primaryText.setTag(null);
            binding.secondaryText.setTag(null);
            ((MaterialCardView) boundViews[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for intro_sub_ui_top is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGCAMERAPERMISSIONSUBUI: {
          if("layout/onboarding_camera_permission_sub_ui_0".equals(tag)) {
            return new ButtonBinding(view);
          }
          throw new IllegalArgumentException("The tag for onboarding_camera_permission_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGGETSTARTEDSUBUI: {
          if("layout/onboarding_get_started_sub_ui_0".equals(tag)) {
            return new StepCardBinding(view);
          }
          throw new IllegalArgumentException("The tag for onboarding_get_started_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGINTROSUBUI: {
          if("layout/onboarding_intro_sub_ui_0".equals(tag)) {
            return new IntroCardBinding(view);
          }
          throw new IllegalArgumentException("The tag for onboarding_intro_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGPERMISSIONSSUBUI: {
          if("layout/onboarding_permissions_sub_ui_0".equals(tag)) {
            return new PermissionCardBinding(view);
          }
          throw new IllegalArgumentException("The tag for onboarding_permissions_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGSNAPAGREEMENTSUBUI: {
          if("layout/onboarding_snap_agreement_sub_ui_0".equals(tag)) {
            return new DualButtonBinding(view);
          }
          throw new IllegalArgumentException("The tag for onboarding_snap_agreement_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGUI: {
          if("layout/onboarding_ui_0".equals(tag)) {
            // Three slots: 0 is the RelativeLayout root, 1 a ViewStub, 2 the ViewPager2.
            // OnboardingPagerBinding.viewsWithIds is passed as the id table for this layout.
            Object[] boundViews = BaseBinding.mapBindings(view, 3, null, OnboardingPagerBinding.viewsWithIds);
            ViewStub stub = (ViewStub) boundViews[1];
            // A new proxy is made for each binding with the fixed arguments 11 and false. It is
            // wrapped in an InflateListener and set on the stub, so the stub's inflation is
            // reported to this proxy.
            io.sentry.internal.debugmeta.c_2 proxy = new io.sentry.internal.debugmeta.c_2(11, false);
            stub.setOnInflateListener(new InflateListener(proxy));
            ViewPager2 pager = (ViewPager2) boundViews[2];
            // The binding takes the proxy in its constructor, so the proxy must exist first.
            OnboardingPagerBinding binding = new OnboardingPagerBinding(null, view, proxy, pager);
            binding.dirtyFlags = -1L;
            // The proxy was made before the binding existed, so its back-reference to the binding
            // can only be filled in here, after construction.
            binding.stubProxy.d = binding;
            ((RelativeLayout) boundViews[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for onboarding_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_PERMISSIONCARDSUBUIBOTTOM: {
          if("layout/permission_card_sub_ui_bottom_0".equals(tag)) {
            return new IconCardBinding(view);
          }
          throw new IllegalArgumentException("The tag for permission_card_sub_ui_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_PERMISSIONCARDSUBUITOP: {
          if("layout/permission_card_sub_ui_top_0".equals(tag)) {
            return new IconCardTopBinding(view);
          }
          throw new IllegalArgumentException("The tag for permission_card_sub_ui_top is invalid. Received: " + tag);
        }
        case  LAYOUT_SCANNERUI: {
          if("layout/scanner_ui_0".equals(tag)) {
            return new CameraFragmentBinding(view);
          }
          throw new IllegalArgumentException("The tag for scanner_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSUI: {
          if("layout/settings_ui_0".equals(tag)) {
            // Portrait variant: 17 slots, with slot 0 a ConstraintLayout root, using
            // ConfigPanelBinding.viewsWithIds as its id table.
            Object[] boundViews = BaseBinding.mapBindings(view, 17, null, ConfigPanelBinding.viewsWithIds);
            ImageButton button = (ImageButton) boundViews[1];
            TextView firstLabel = (TextView) boundViews[9];
            TextView secondLabel = (TextView) boundViews[13];
            TextView thirdLabel = (TextView) boundViews[15];
            TextView fourthLabel = (TextView) boundViews[2];
            ImageView firstIcon = (ImageView) boundViews[12];
            ImageView secondIcon = (ImageView) boundViews[14];
            ImageView thirdIcon = (ImageView) boundViews[16];
            TextView fifthLabel = (TextView) boundViews[5];
            TextView sixthLabel = (TextView) boundViews[4];
            LinearLayout firstRow = (LinearLayout) boundViews[3];
            LinearLayout secondRow = (LinearLayout) boundViews[11];
            RecyclerView list = (RecyclerView) boundViews[6];
            View firstDivider = (View) boundViews[8];
            View secondDivider = (View) boundViews[10];
            RelativeLayout footer = (RelativeLayout) boundViews[7];
            // The binding is built from the root view and a 0 argument; the slot views are not
            // passed to it.
            ConfigPanelBinding binding = new ConfigPanelBinding(null, view, 0);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) boundViews[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          // The same layout name has a landscape variant, told apart only by the layout-land tag
          // prefix. It maps 16 slots with no RelativeLayout at slot 7, so every later index moves
          // down by one (first label 9 becomes 8, third icon 16 becomes 15). It builds
          // CompactPanelBinding on a LinearLayout root.
          if("layout-land/settings_ui_0".equals(tag)) {
            Object[] boundViews = BaseBinding.mapBindings(view, 16, null, CompactPanelBinding.viewsWithIds);
            ImageButton button = (ImageButton) boundViews[1];
            TextView firstLabel = (TextView) boundViews[8];
            TextView secondLabel = (TextView) boundViews[12];
            TextView thirdLabel = (TextView) boundViews[14];
            TextView fourthLabel = (TextView) boundViews[2];
            ImageView firstIcon = (ImageView) boundViews[11];
            ImageView secondIcon = (ImageView) boundViews[13];
            ImageView thirdIcon = (ImageView) boundViews[15];
            TextView fifthLabel = (TextView) boundViews[5];
            TextView sixthLabel = (TextView) boundViews[4];
            LinearLayout firstRow = (LinearLayout) boundViews[3];
            LinearLayout secondRow = (LinearLayout) boundViews[10];
            RecyclerView list = (RecyclerView) boundViews[6];
            View firstDivider = (View) boundViews[7];
            View secondDivider = (View) boundViews[9];
            CompactPanelBinding binding = new CompactPanelBinding(null, view, 0);
            binding.dirtyFlags = -1L;
            ((LinearLayout) boundViews[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          // Any tag other than the two settings variants lands here, including a tag from another
          // layout.
          throw new IllegalArgumentException("The tag for settings_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_STEPSUBUI: {
          if("layout/step_sub_ui_0".equals(tag)) {
            return new CardActionButtonBinding(view);
          }
          throw new IllegalArgumentException("The tag for step_sub_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_STEPSUBUIBOTTOM: {
          if("layout/step_sub_ui_bottom_0".equals(tag)) {
            return new CardActionBinding(view);
          }
          throw new IllegalArgumentException("The tag for step_sub_ui_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_STEPSUBUITOP: {
          if("layout/step_sub_ui_top_0".equals(tag)) {
            return new CardActionAltBinding(view);
          }
          throw new IllegalArgumentException("The tag for step_sub_ui_top is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEWUI: {
          if("layout/web_view_ui_0".equals(tag)) {
            // Four slots: 0 is the CoordinatorLayout root, 1 an AppBarLayout, 2 a MaterialToolbar,
            // 3 a WebView. The constructor takes only the web view and the toolbar, in that order.
            Object[] boundViews = BaseBinding.mapBindings(view, 4, null, WebToolbarFragmentBinding.viewsWithIds);
            WebView webView = (WebView) boundViews[3];
            AppBarLayout appBar = (AppBarLayout) boundViews[1];
            MaterialToolbar toolbar = (MaterialToolbar) boundViews[2];
            WebToolbarFragmentBinding binding = new WebToolbarFragmentBinding(null, view, webView, toolbar);
            binding.dirtyFlags = -1L;
            ((CoordinatorLayout) boundViews[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for web_view_ui is invalid. Received: " + tag);
        }
      }
    }
    // For the 23 numbers in the table, every case returns or throws inside the switch, so this is
    // reached when the id is not in the table.
    return null;
  }

  /**
   * Overload that takes an array of views and reads only the first one.
   */
  @Override
  public final BaseBinding getDataBinder(View[] views, int layoutId) {
    // An empty array returns null before any lookup, so views[0] is never read out of bounds.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known id this only checks that the first view has a tag and throws if it does not.
    // Otherwise it returns null whether or not the id is known.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to a layout id, done through LayoutIdLookup.ids rather than
   * INTERNAL_LAYOUT_ID_LOOKUP.
   */
  @Override
  public final int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, so callers must read 0 as no layout.
    if (tag == null) {
      return 0;
    }
    // Looks the tag up in the shared LayoutIdLookup.ids map. The null check turns a missing key
    // into 0 instead of a NullPointerException from unboxing. Example: a tag not in the map gives
    // null, then 0.
    Integer tmpVal = (Integer) LayoutIdLookup.ids.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
}
