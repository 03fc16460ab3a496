/*
 * Robolectric tests that drive the app's activities through their views. Each test starts a screen
 * and clicks cards, drawer items or fab buttons. It then checks the intent recorded as the next
 * started activity, toasts, dialogs, shown texts and the Contact favourites store. Started
 * activities do not run on their own, so a test opens the next one itself from the recorded
 * intent. Helpers bind cards by hand from the list adapter, open fully set-up activities and fetch
 * the pager's current page fragment. Expected texts come from the titleString and opisanString
 * arrays by position, so the tests follow resource order rather than literal strings.
 */
package com.jalvadex.retsept_piroga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The jobs of shared/JOBS.md, each run from the screen where it starts. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index i is used throughout for titles[i], texts[i], pager position i and the third Contact
     * argument, so all four must refer to the same entry.
     */
    private final String[] titles = app.getResources().getStringArray(R.array.titleString);
    private final String[] texts = app.getResources().getStringArray(R.array.opisanString);

    /** Starts the app as Android does: the launcher intent of the package. */
    private Activity launch() throws Exception {
        // Resolving the launcher entry from the manifest means the test checks which activity the
        // app really starts, instead of naming one.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        return open(type, launcher);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.main_recycler_view);
    }

    /** Creates and binds the card at this position, as the list does when it scrolls there. */
    private static View card(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 is RecyclerView's default type, so an adapter with a single card layout
        // accepts it; the holder is never attached to the list, but its click listeners still run.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each started activity is seen once and a
        // second call gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void drawer(Activity activity, int item) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // Runs the item as if the user had tapped it, reaching the NavigationView's listener;
        // idling the looper then runs work the handler posted, such as finish or drawer closing.
        nav.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Draws frames while time passes, so that the drawer's slide runs to its end. */
    private static void settle(Activity activity) {
        // The canvas only gives draw() a target, and a 1x1 bitmap keeps each frame cheap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 30 frames of 20 ms advance the clock by 600 ms in all, drawing after each step.
        for (int frame = 0; frame < 30; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and fragments exist when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment page(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_main_pager_view_pager);
        // The cast assumes the adapter's pages are fragments; the item asked for is the pager's
        // current position.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    @Test
    public void startsOnRecipeList() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainListActivity);
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.app_name), toolbar.getTitle());
        assertTrue(toolbar.findViewById(R.id.search_view) instanceof SearchView);
        RecyclerView list = list(activity);
        // With no query yet, the list holds every title.
        assertEquals(titles.length, list.getAdapter().getItemCount());
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + toolbar.getTitle());
        for (int i = 0; i < titles.length; i++) {
            View card = card(list, i);
            assertEquals(titles[i], text(card, R.id.title));
            assertNotNull(((ImageView) card.findViewById(R.id.person_photo)).getDrawable());
            System.out.println("  card " + (i + 1) + ": " + text(card, R.id.title) + " + photo");
        }
    }

    @Test
    public void searchNarrowsCaseInsensitivelyAndClickOpensRowShown() throws Exception {
        Activity activity = launch();
        SearchView search = (SearchView) activity.findViewById(R.id.search_view);
        RecyclerView list = list(activity);
        // Passing false for submit fires only the text-change callback, so filtering has to happen
        // as the text changes; the query is in capitals to prove matching ignores case.
        search.setQuery("С ВИШНЕЙ", false);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = card(list, 0);
        assertEquals(titles[2], text(card, R.id.title));
        card.performClick();
        // The extra carries the row's index in the full list, 2, not its position 0 in the
        // filtered list.
        assertEquals(2, next(activity).getSerializableExtra("com_ravar_main_id2"));
        // Clearing the query must bring back the whole list.
        search.setQuery("", false);
        assertEquals(titles.length, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensPagerOverAllRecipesAndBackCloses() throws Exception {
        Activity activity = launch();
        card(list(activity), 4).performClick();
        Intent intent = next(activity);
        assertEquals(MainPagerActivity.class.getName(), intent.getComponent().getClassName());
        MainPagerActivity pager = open(MainPagerActivity.class, intent);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.activity_main_pager_view_pager);
        // The pager opens on the tapped index, 4, and pages over all titles rather than only the
        // tapped one.
        assertEquals(4, viewPager.getCurrentItem());
        assertEquals(titles.length, viewPager.getAdapter().getCount());
        viewPager.setCurrentItem(5);
        assertEquals(titles[5], text(page(pager).getView(), R.id.main_title));
        ((Toolbar) pager.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        // Relies on the toolbar's child order: the view at index 1 must finish the pager when
        // clicked.
        assertTrue(pager.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeScreenShowsListAndDetailSideBySide() throws Exception {
        Activity activity = launch();
        MainListActivity host = (MainListActivity) activity;
        View detail = activity.findViewById(R.id.detail_fragment_container);
        // Before any click, the pane already shows the entry at index 15.
        assertEquals(titles[15], text(detail, R.id.main_title));
        card(list(activity), 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(titles[1], text(detail, R.id.main_title));
        // A click in two-pane mode swaps the pane's content and starts no activity.
        assertNull(next(host));
    }

    @Test
    public void detailShowsRecipeAndHeartFromFavourites() throws Exception {
        // Saving the favourite before opening the pager is what makes its heart show as filled.
        new Contact(titles[3], texts[3], 3).save();
        MainPagerActivity pager = open(MainPagerActivity.class, MainPagerActivity.newIntent(app, 3));
        View view = page(pager).getView();
        assertEquals(titles[3], text(view, R.id.main_title));
        assertEquals(texts[3], text(view, R.id.opisan));
        assertNotNull(((ImageView) view.findViewById(R.id.main_photo)).getDrawable());
        assertHeart(view, R.drawable.ic_favorite_white_24dp);
        // Index 0 has no saved Contact, so its page shows the outline heart.
        MainPagerActivity other = open(MainPagerActivity.class, MainPagerActivity.newIntent(app, 0));
        assertHeart(page(other).getView(), R.drawable.ic_favorite_border_white_24dp);
    }

    private static void assertHeart(View view, int drawable) {
        ImageView fab = (ImageView) view.findViewById(R.id.fab);
        // Drawables have no useful equals, so the check compares the resource id the drawable was
        // loaded from.
        assertEquals(drawable, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fabAddsThenRemovesFavouriteByTitle() {
        MainPagerActivity pager = open(MainPagerActivity.class, MainPagerActivity.newIntent(app, 6));
        View view = page(pager).getView();
        view.findViewById(R.id.fab).performClick();
        // The first click must store exactly one row, found by its title.
        assertEquals(1, Contact.find(Contact.class, "title = ?", titles[6]).size());
        assertEquals(app.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        assertHeart(view, R.drawable.ic_favorite_white_24dp);
        view.findViewById(R.id.fab).performClick();
        // A count of zero shows the second click removed the only row, which relies on each test
        // starting with an empty store.
        assertEquals(0, Contact.count(Contact.class));
        assertEquals(app.getString(R.string.delet_fav), ShadowToast.getTextOfLatestToast());
        assertHeart(view, R.drawable.ic_favorite_border_white_24dp);
    }

    private static void assertShared(Activity activity, String title, String text) {
        Intent chooser = next(activity);
        // Sharing goes through a chooser: the outer intent is ACTION_CHOOSER, and the send intent
        // travels inside it as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.sent), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared body is the description, a blank line, then the urlocen string.
        assertEquals(text + "\n\n" + activity.getString(R.string.urlocen), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fab2SharesTitleAndDescription() {
        MainPagerActivity pager = open(MainPagerActivity.class, MainPagerActivity.newIntent(app, 8));
        page(pager).getView().findViewById(R.id.fab2).performClick();
        assertShared(pager, titles[8], texts[8]);
    }

    @Test
    public void favouritesListFromDrawerFiltersAndOpensPager() throws Exception {
        new Contact(titles[0], texts[0], 0).save();
        new Contact(titles[9], texts[9], 9).save();
        Activity main = launch();
        drawer(main, R.id.fav);
        Intent intent = next(main);
        assertEquals(FavListActivity.class.getName(), intent.getComponent().getClassName());
        // Opening favourites from the drawer also finishes the main list.
        assertTrue(main.isFinishing());
        FavListActivity favs = open(FavListActivity.class, intent);
        RecyclerView list = list(favs);
        // Both saved favourites, indexes 0 and 9, are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(((ImageView) card(list, 1).findViewById(R.id.person_photo)).getDrawable());
        ((SearchView) favs.findViewById(R.id.search_view)).setQuery("мясом", false);
        // Only one of the two saved rows matches the query.
        assertEquals(1, list.getAdapter().getItemCount());
        card(list, 0).performClick();
        Intent pager = next(favs);
        assertEquals(FavPagerActivity.class.getName(), pager.getComponent().getClassName());
        // Position 0 of the filtered list carries index 9 under com_ravar_main_id, a different key
        // from the main list's com_ravar_main_id2.
        assertEquals(9, pager.getSerializableExtra("com_ravar_main_id"));
    }

    @Test
    public void favouriteDetailRemovesAndClosesAndShares() {
        new Contact(titles[11], texts[11], 11).save();
        FavPagerActivity pager = open(FavPagerActivity.class, FavPagerActivity.newIntent(app, 11));
        View view = page(pager).getView();
        assertEquals(titles[11], text(view, R.id.main_title));
        view.findViewById(R.id.fab2).performClick();
        assertShared(pager, titles[11], texts[11]);
        view.findViewById(R.id.fab).performClick();
        assertEquals(0, Contact.count(Contact.class));
        assertEquals(app.getString(R.string.delet_fav), ShadowToast.getTextOfLatestToast());
        // Removing the favourite shown in the favourites pager closes that pager.
        assertTrue(pager.isFinishing());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void largeScreenFavouriteOpensInPaneAndRemovalRebuildsList() throws Exception {
        new Contact(titles[1], texts[1], 1).save();
        new Contact(titles[2], texts[2], 2).save();
        FavListActivity favs = open(FavListActivity.class, new Intent(app, FavListActivity.class));
        // Row 1 of the two favourites is the one saved second, index 2.
        card(list(favs), 1).performClick();
        ShadowLooper.idleMainLooper();
        View detail = favs.findViewById(R.id.detail_fragment_container);
        assertEquals(titles[2], text(detail, R.id.main_title));
        detail.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        // In two-pane mode, removal keeps the activity open and rebuilds the list, which drops
        // from 2 rows to 1.
        assertFalse(favs.isFinishing());
        assertEquals(1, list(favs).getAdapter().getItemCount());
    }

    @Test
    public void drawerItemsOpenLinksExitAndCloseDrawer() throws Exception {
        Activity main = launch();
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        int[] items = {R.id.ist, R.id.ocen, R.id.drugpril, R.id.vkgroop};
        // Parallel to items: drawer item i must open the link string urls[i].
        int[] urls = {R.string.urlist, R.string.urlocen, R.string.urldrugpril, R.string.urlvk};
        for (int i = 0; i < items.length; i++) {
            // Opening without animation makes the drawer open at once, so every pass starts from
            // the same state.
            layout.openDrawer(GravityCompat.START, false);
            drawer(main, items[i]);
            // The drawer counts as open until its closing slide ends, so frames are run before
            // isDrawerOpen is checked.
            settle(main);
            Intent intent = next(main);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(main.getString(urls[i]), intent.getDataString());
            assertFalse(layout.isDrawerOpen(GravityCompat.START));
        }
        drawer(main, R.id.all);
        // Choosing the current list from its own drawer must not finish it, while exit must.
        assertFalse(main.isFinishing());
        drawer(main, R.id.exit);
        assertTrue(main.isFinishing());

        FavListActivity favs = open(FavListActivity.class, new Intent(app, FavListActivity.class));
        drawer(favs, R.id.all);
        // From favourites, the same item starts the main list instead.
        assertEquals(MainListActivity.class.getName(), next(favs).getComponent().getClassName());
    }

    @Test
    public void purchaseStoresFlagAndRestartsOnlyForOwnProduct() throws Exception {
        MainListActivity main = (MainListActivity) launch();
        drawer(main, R.id.all2);
        // Before a purchase, all2 shows no toast.
        assertNull(ShadowToast.getLatestToast());
        // A product id other than product_id must leave the purchased flag unset; the details
        // argument is null in both calls.
        main.onProductPurchased("another_product", null);
        assertFalse(MainListActivity.getIsPurchased(app));
        main.onProductPurchased(app.getString(R.string.product_id), null);
        assertTrue(MainListActivity.getIsPurchased(app));
        assertEquals(app.getString(R.string.settings_purchase_success), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog after the purchase is what triggers the restart.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent restart = next(main);
        assertEquals(MainListActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is tested as a single bit, so other flags on the intent do not
        // matter.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The flag outlives the activity: a fresh launch reads it, and all2 then toasts
        // txt_ads_is_already_disabled.
        MainListActivity restarted = (MainListActivity) launch();
        drawer(restarted, R.id.all2);
        assertEquals(app.getString(R.string.txt_ads_is_already_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsOnPagersUntilBought() {
        MainPagerActivity pager = open(MainPagerActivity.class, MainPagerActivity.newIntent(app, 0));
        ViewGroup banner = (ViewGroup) pager.findViewById(R.id.banner_container);
        // Exactly one AdView is added, so a layout that already had children in the container
        // would fail here.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        new Contact(titles[0], texts[0], 0).save();
        FavPagerActivity favs = open(FavPagerActivity.class, FavPagerActivity.newIntent(app, 0));
        assertEquals(1, ((ViewGroup) favs.findViewById(R.id.banner_container)).getChildCount());

        // A bare instance is made with new, not through Robolectric, only to store the flag with
        // app as the context.
        new MainListActivity().setIsPurchased(true, app);
        MainPagerActivity bought = open(MainPagerActivity.class, MainPagerActivity.newIntent(app, 0));
        // After the purchase, the pager adds no banner at all.
        assertEquals(0, ((ViewGroup) bought.findViewById(R.id.banner_container)).getChildCount());
    }
}
