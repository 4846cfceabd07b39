/*
 * Covers the subscription screens and the review prompt. The store's plan buttons swap images on
 * choice, sub_now_layout buys the chosen plan through NewPayAPI, and the home screen shows VIP
 * only after a paid answer. A returning user gets a push offer once a day, and the star rating
 * dialog after the first connect sends high ratings to the store app. views and collect walk a
 * dialog's content tree for views of one type and visibility, and only fails unless exactly one
 * matches, so tapStar and the close-button lookup break loudly if the layout gains a second match.
 */
package org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ui.ConnectTest.background;
import static org.ui.ConnectTest.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.free.unlimited.fast.secure.vpn.R;

import org.AppTestCase;
import org.Constants;
import org.GlobalApplication;
import org.Res;
import org.junit.Test;
import org.pay.NewPayAPI;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.ui.custom.StarIconView;
import org.ui.dialog.ReviewDialog;
import org.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreTest extends AppTestCase {

    @Test
    public void storeHighlightsTheChosenPlanAndBuysIt() {
        ConnectActivity home = openConnectScreen();
        ActivityController<MainStoreActivity> store = openStore(home);
        Activity activity = store.get();
        // By default the year plan has the chosen image and the month plan the plain one.
        assertSame(image(activity, Res.Drawable.STORE_YEAR_PRICE_CHOICE), background(activity, R.id.btn_year));
        assertSame(image(activity, Res.Drawable.STORE_MONTH_PRICE), background(activity, R.id.btn_month));

        activity.findViewById(R.id.btn_month).performClick();
        assertSame(image(activity, Res.Drawable.STORE_MONTH_PRICE_CHOICE), background(activity, R.id.btn_month));
        assertSame(image(activity, Res.Drawable.STORE_YEAR_PRICE), background(activity, R.id.btn_year));

        activity.findViewById(R.id.sub_now_layout).performClick();
        // getLastProductId reports the plan just bought: month_new after choosing month.
        assertEquals("month_new", NewPayAPI.getInstance().getLastProductId());
        // idle(0) runs the posted purchase answer; an unpaid answer leaves isVip false and
        // get_vip_layout visible.
        idle(0);
        assertFalse(Constants.isVip);
        assertEquals(View.VISIBLE, home.findViewById(R.id.get_vip_layout).getVisibility());

        activity.findViewById(R.id.back_listview_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidSubscriptionMakesTheUserVip() {
        // Set before opening the store so the purchase answers paid; no plan is chosen, so the
        // default year plan is bought.
        NewPayAPI.getInstance().setAnswerPaid(true);
        ConnectActivity home = openConnectScreen();
        openStore(home).get().findViewById(R.id.sub_now_layout).performClick();
        idle(0);

        assertEquals("year_new", NewPayAPI.getInstance().getLastProductId());
        assertTrue(Constants.isVip);
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_vip).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.get_vip_layout).getVisibility());
    }

    @Test
    public void returningUserGetsThePushOfferOnceADay() {
        ((GlobalApplication) RuntimeEnvironment.getApplication()).checkNew();
        ConnectActivity first = openConnectScreen();
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(FirstStoreActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FirstStoreActivity> offer = Robolectric.buildActivity(FirstStoreActivity.class, intent).setup();
        Activity activity = offer.get();
        assertEquals(activity.getString(R.string.fast_and_stable), text(activity, R.id.text_1));

        // The pager advances on its own: after 3200 ms it is on item 1, and the text changes to
        // unlimited_flow.
        pause(3200);
        idle(0);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.loopviewpager)).getCurrentItem());
        assertEquals(activity.getString(R.string.unlimited_flow), text(activity, R.id.text_1));

        activity.findViewById(R.id.pay_layout).performClick();
        // The offer's pay button buys the weekly plan.
        assertEquals("week_new", NewPayAPI.getInstance().getLastProductId());
        activity.findViewById(R.id.close_push).performClick();
        assertTrue(activity.isFinishing());
        offer.pause().stop().destroy();

        // The first screen's timer is cancelled, then a second opening on the same day starts
        // nothing, which is the once-a-day rule.
        first.cancelTimer();
        assertNull(shadowOf(openConnectScreen()).getNextStartedActivity());
    }

    @Test
    public void firstRunUserGetsNoPushOffer() {
        assertNull(shadowOf(openConnectScreen()).getNextStartedActivity());
    }

    @Test
    public void reviewPromptAfterFirstConnectSendsHighRatingsToTheStore() throws Exception {
        ConnectActivity activity = connectedScreen();
        Dialog review = latestDialog();
        assertTrue(review instanceof ReviewDialog);
        assertTrue(review.isShowing());
        // The close button is the only hidden ImageView at first and becomes visible after three
        // seconds.
        ImageView close = (ImageView) only(views(review, ImageView.class, View.GONE));
        idle(3000);
        assertEquals(View.VISIBLE, close.getVisibility());

        // Five stars opens the store app's details page for this package through an ACTION_VIEW
        // intent and closes the prompt.
        tapStar(review, 5);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.free.unlimited.fast.secure.vpn", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertFalse(review.isShowing());

        PhoneUtil.showReview(activity);
        // Three stars only shows a thank-you toast: no activity starts and the prompt closes.
        tapStar(latestDialog(), 3);
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(latestDialog().isShowing());

        // Without the store app a high rating opens nothing and the prompt still closes.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, the market intent resolves to no activity, so four stars opens
        // nothing.
        PhoneUtil.showReview(activity);
        tapStar(latestDialog(), 4);
        assertFalse(latestDialog().isShowing());
    }

    private static ActivityController<MainStoreActivity> openStore(ConnectActivity home) {
        home.findViewById(R.id.vip).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainStoreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainStoreActivity.class, intent).setup();
    }

    private static void tapStar(Dialog review, int star) {
        ((StarIconView) only(views(review, StarIconView.class, View.VISIBLE))).getChildAt(star - 1).performClick();
    }

    private static List<View> views(Dialog dialog, Class<? extends View> type, int visibility) {
        List<View> found = new ArrayList<>();
        // The walk starts at the content view, so only the dialog's own layout is searched.
        collect(dialog.findViewById(android.R.id.content), type, visibility, found);
        return found;
    }

    private static void collect(View view, Class<? extends View> type, int visibility, List<View> found) {
        // The root itself can match; a view's own visibility is compared, not whether its parents
        // are shown.
        if (type.isInstance(view) && view.getVisibility() == visibility) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, visibility, found);
            }
        }
    }

    private static View only(List<View> views) {
        // Fails unless exactly one view matched, then returns it.
        assertEquals(1, views.size());
        return views.get(0);
    }
}
