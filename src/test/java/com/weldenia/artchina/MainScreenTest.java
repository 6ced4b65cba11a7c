/*
 * Runs the main screen, ArtChinaActivity, under Robolectric against the backend. It checks the
 * tabs, the side-menu category filters, the search page, lifecycle cases and state restore. setUp
 * resets static Constants fields left over from earlier tests, pauses the Choreographer, and then
 * builds the activity. Tests reach tab fragments by tag through tab and in, and unwrap adapters
 * from the pull-to-refresh lists' HeaderViewListAdapter. Assertions compare ids or names listed
 * from those adapters with the rows the server is expected to serve.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.adapter.ArtRoomAdapter;
import com.weldenia.artchina.adapter.SearchResultListAdapter;
import com.weldenia.artchina.adapter.ShowAdapter;
import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.model.Artist;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.MainTabFragment;
import com.weldenia.artchina.widget.ArtistViewPager;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Jobs 2-7: the main screen's tabs, side menu and search page, as the splash opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * These are the ids, in order, of the first recommended page of shows on now; several tests
	 * wait until the list equals it.
	 */
	private static final List<String> ON_NOW = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	/**
	 * The controller is kept as well as the activity so tests can pause, resume, save state and
	 * destroy it; the rotation test replaces both.
	 */
	private ActivityController<ArtChinaActivity> controller;
	private ArtChinaActivity main;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		// the gallery tab's icon animates forever: frames only as the clock moves
		ShadowChoreographer.setPaused(true);
		// what a new process starts with (the JVM keeps the last test's)
		Constants.currentShowState = Constants.SHOW_STATE_ON;
		Constants.currentCateGoryType = Constants.CATEGORY_TYPE_SHOW;
		Constants.lastCommonFragment = Constants.TAG_RECOMMENDSHOWFRAGMENT;
		Constants.loginFlag = false;
		// Robolectric's setup() takes the activity through create, start and resume, so the first
		// tab's loads begin here.
		controller = Robolectric.buildActivity(ArtChinaActivity.class).setup();
		main = controller.get();
	}

	@Test
	public void recommendPagesUpWithoutSkippedRowsRefreshesAndShowsComingSoon() throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) in("RecommendShowFragment", R.id.listview);
		ShowAdapter shows = (ShowAdapter) wrapped(list);
		Screens.waitFor("the first page", () -> ids(shows).equals(ON_NOW));
		Screens.settle(1000); // every load of the first display has answered

		// Pulling with false loads the next page at the bottom, and pulling with true refreshes
		// from the top, as the waits that follow each call show.
		Screens.pull(list, false);
		List<String> all = new ArrayList<String>(ON_NOW);
		// Ids 11 to 13 are the coming-soon shows, as the end of this test checks. So the second
		// page of on-now shows appends 14 to 18 after the first ten, with none missing or
		// repeated.
		all.addAll(Arrays.asList("14", "15", "16", "17", "18"));
		// The wait only needs the count to exceed ten; the full comparison below then catches a
		// skipped or duplicated row.
		Screens.waitFor("the next page", () -> shows.getCount() > 10);
		assertEquals(all, ids(shows));

		Screens.pull(list, true);
		Screens.waitFor("the refreshed first page", () -> ids(shows).equals(ON_NOW));

		((ViewPager) in("RecommendShowFragment", R.id.viewPager)).setCurrentItem(1);
		// Switching the header pager to its second item reloads the same adapter with the
		// coming-soon shows.
		Screens.waitFor("coming soon", () -> ids(shows).equals(Arrays.asList("11", "12", "13")));
	}

	@Test
	public void aMenuCategoryFiltersShowsAndArtistsAndTheRecommendTabGoesBackToAll() throws Exception {
		ShowAdapter shows = (ShowAdapter) wrapped(in("RecommendShowFragment", R.id.listview));
		Screens.waitFor("the first page", () -> ids(shows).equals(ON_NOW));
		in("RecommendShowFragment", R.id.showLeft).performClick();
		menuItem("绘画").performClick();
		// The painting category's list includes 11, which is not in the on-now first page.
		Screens.waitFor("the category's exhibitions", () -> ids(shows).equals(Arrays.asList("1", "4", "6", "9", "11")));

		open(R.id.tabRecommendShow);
		// Tapping the recommend tab drops the category filter and brings back the full first page.
		Screens.waitFor("the whole list again", () -> ids(shows).equals(ON_NOW));

		open(R.id.tabArtist);
		ArtistViewPager artists = (ArtistViewPager) in("ArtistFragment", R.id.viewPager);
		Screens.waitFor("the artists", () -> artists.getAdapter() != null && artists.getAdapter().getCount() == 4);
		in("ArtistFragment", R.id.showLeft).performClick();
		menuItem("油画").performClick();
		// Filtering artists by 油画 cuts four cards to two, while the shows list keeps its full
		// page. A menu choice on the artist tab does not filter shows.
		Screens.waitFor("the category's artists", () -> artists.getAdapter().getCount() == 2);
		assertEquals(ON_NOW, ids(shows));
	}

	@Test
	public void galleryTabListsTheCityOnceAndAnotherCityFromTheGrid() throws Exception {
		open(R.id.tabArtRoom);
		ArtRoomAdapter rooms = (ArtRoomAdapter) wrapped(in("ArtRoomMainFragment", R.id.listviews));
		Screens.waitFor("the city's galleries", () -> rooms.getCount() > 0);
		Screens.settle(1500); // every load of the first display has answered
		// The order of names matters, and the settle before it ensures that late loads could not
		// add the city's galleries a second time.
		assertEquals(Arrays.asList("青石艺术中心", "北岸美术馆", "西山画廊"), names(rooms));

		in("ArtRoomMainFragment", R.id.artRoomDistrict).performClick();
		ViewPager cities = (ViewPager) in("ArtRoomMainFragment", R.id.citysViewPager);
		// The city grid fills after a request, so the cell is looked up inside the wait.
		Screens.waitFor("the city grid", () -> cityCell(cities, "艺术上海") != null);
		cityCell(cities, "艺术上海").performClick();
		Screens.waitFor("the other city's galleries", () -> names(rooms).equals(Arrays.asList("江畔当代艺术馆")));
		assertEquals("艺术上海", ((TextView) in("ArtRoomMainFragment", R.id.cityName)).getText().toString());
	}

	@Test
	public void artistCardsSwipeAndATapOpensTheArtist() throws Exception {
		open(R.id.tabArtist);
		ArtistViewPager artists = (ArtistViewPager) in("ArtistFragment", R.id.viewPager);
		Screens.waitFor("the artist cards", () -> artists.getAdapter() != null && artists.getAdapter().getCount() == 4);
		// Moving to item 1 and settling lets the pager lay out its neighbouring cards. The loop
		// then taps whichever child carries 周晴 in its tag, because ViewPager child order need not
		// follow adapter order.
		artists.setCurrentItem(1);
		Screens.settle(500);
		for (int i = 0; i < artists.getChildCount(); i++) {
			if ("周晴".equals(((Artist) artists.getChildAt(i).getTag()).getName())) {
				artists.getChildAt(i).performClick();
			}
		}
		// The ArtistInfoActivity that the tap starts must carry the artist's id as the artId
		// extra.
		assertEquals("2", Screens.next(ArtistInfoActivity.class).getIntent().getStringExtra("artId"));
	}

	@Test
	public void searchBySuggestedAndTypedKeywordOpensAResultAndAfterClosingALoginShowsThePersonalPage() throws Exception {
		open(R.id.tabArtist);
		in("ArtistFragment", R.id.searchBtn).performClick();
		Screens.settle(100);
		Fragment search = main.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH");
		// search.getView() stays null until the fragment's view is created, so it is checked
		// before the keyword lookup.
		Screens.waitFor("the suggested keywords", () -> search.getView() != null && keyword(search.getView(), "油画") != null);
		SearchResultListAdapter results = (SearchResultListAdapter) wrapped(search.getView().findViewById(R.id.result_list));

		keyword(search.getView(), "油画").performClick();
		Screens.waitFor("the suggested keyword's artists", () -> results.getArtistList().size() == 2);

		EditText edit = (EditText) search.getView().findViewById(R.id.searchEdit);
		edit.setText("林远");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Screens.waitFor("the typed keyword's artist", () -> results.getArtistList().size() == 1);
		ListView resultList = ((PullToRefreshListView) search.getView().findViewById(R.id.result_list)).getRefreshableView();
		// The result list sits behind a HeaderViewListAdapter, so with one result, position 1 is
		// that result.
		resultList.performItemClick(null, 1, 0);
		assertEquals("1", Screens.next(ArtistInfoActivity.class).getIntent().getStringExtra("artId"));

		View cancel = search.getView().findViewById(R.id.cancle_picture);
		// Cancel becomes clickable only after the keyword reveal ends, so the test waits before
		// tapping it.
		Screens.waitFor("the keywords revealed", cancel::isClickable);
		cancel.performClick();
		Screens.waitFor("the search page closed", () -> main.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH") == null);

		// logged out, the personal tab leads to the login screen; after the login the personal page shows
		open(R.id.tabPersonalPage);
		// The main activity is paused while the login activity is in front and resumed afterwards,
		// as on a device. The personal tab is checked only after that resume.
		controller.pause();
		Screens.logIn(Screens.next(LoginAndRegistActivity.class), "demo@example.com", "123456");
		controller.resume();
		Screens.waitFor("the personal page", () -> main.findViewById(R.id.tabPersonalPage).isSelected());
		assertTrue(tab("PersonalPageFragment").isVisible());
		assertFalse(tab("ArtistFragment").isVisible());
	}

	@Test
	public void personalPageShowsTheProfileCountersAndMyExhibitions() throws Exception {
		// System.nanoTime makes the address new on each run, so registration does not meet an
		// existing account.
		String mail = "main-screen-" + System.nanoTime() + "@test.example";
		Screens.register(mail);
		// Show 4 is marked through the app's own NetService for the new user, so the personal
		// page's show counter should read 1.
		Screens.request("the want-to-go mark", reply -> new NetService(main).addFavorites(GlobalUtil.getUserId(main), "4", "0", reply));

		open(R.id.tabPersonalPage);
		Screens.waitFor("the counters", () -> "1".equals(((TextView) in("PersonalPageFragment", R.id.showsCount)).getText().toString()));
		assertEquals(mail, ((TextView) in("PersonalPageFragment", R.id.name)).getText().toString());
		ListView list = ((PullToRefreshListView) in("PersonalPageFragment", R.id.listview)).getRefreshableView();
		Screens.waitFor("my exhibitions", () -> list.getCount() == 3);
		// The third row of the list must be the marked exhibition, identified by its title.
		assertEquals("江水与山：水墨新作", ((com.weldenia.artchina.model.Show) list.getItemAtPosition(2)).getTitle());
	}

	@Test
	public void aCityWithoutGalleriesEmptiesTheList() throws Exception {
		open(R.id.tabArtRoom);
		ArtRoomAdapter rooms = (ArtRoomAdapter) wrapped(in("ArtRoomMainFragment", R.id.listviews));
		Screens.waitFor("the city's galleries", () -> rooms.getCount() == 3);

		in("ArtRoomMainFragment", R.id.artRoomDistrict).performClick();
		ViewPager cities = (ViewPager) in("ArtRoomMainFragment", R.id.citysViewPager);
		Screens.waitFor("the city grid", () -> cityCell(cities, "艺术广州") != null);
		cityCell(cities, "艺术广州").performClick();
		// A city without galleries must clear the previous city's rows rather than keep them.
		Screens.waitFor("no galleries under the new city", () -> rooms.getCount() == 0);
		assertEquals("艺术广州", ((TextView) in("ArtRoomMainFragment", R.id.cityName)).getText().toString());
	}

	@Test
	public void theArtistMenuClosedWithTheScreenBeforeItsCategoriesArriveStopsNothing() throws Exception {
		open(R.id.tabArtist);
		in("ArtistFragment", R.id.showLeft).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the artist menu comes up and asks for its categories
		controller.pause().stop().destroy(); // the user leaves at once
		Screens.waitForApp(); // the late categories reach the closed menu
		// Getting here without an exception is what the test checks; the assertion only confirms
		// that the destroy took place.
		assertTrue(main.isDestroyed());
	}

	@Test
	public void backDuringTheKeywordRevealClosesTheSearchPage() throws Exception {
		Fragment search = openArtistSearch();
		View cancel = search.getView().findViewById(R.id.cancle_picture);
		// Polls in 10 ms steps, for at most about five seconds, until the 油画 keyword is shown.
		// Each step advances the paused main looper's clock, so the reveal has only partly run
		// when the loop ends.
		for (int i = 0; i < 500 && !(keyword(search.getView(), "油画") != null && keyword(search.getView(), "油画").isShown()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// Cancel being still unclickable proves that back is pressed while the reveal animation
		// runs.
		assertFalse("the reveal still runs", cancel.isClickable());
		main.onBackPressed();
		Screens.waitFor("the search page closed", () -> main.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH") == null);
	}

	@Test
	public void aFailedKeywordRequestStillLetsBackCloseTheSearchPage() throws Exception {
		open(R.id.tabArtist);
		Screens.settle(1000); // the artist tab's own requests have answered
		// The old value is kept so that finally can restore it, because system properties are
		// shared by the whole JVM and outlive the test.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // the server can't be reached
		try {
			in("ArtistFragment", R.id.searchBtn).performClick();
			Screens.settle(100);
			Fragment search = main.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH");
			// The wait ends only when the failed keyword request has still made cancel clickable.
			Screens.waitFor("cancel, once the keyword request has failed", () -> search.getView().findViewById(R.id.cancle_picture).isClickable());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		main.onBackPressed();
		Screens.waitFor("the search page closed", () -> main.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH") == null);
	}

	@Test
	public void afterARotationTheArtistSearchKeepsItsKeywordsAndTheRecommendListFilters() throws Exception {
		Fragment before = openArtistSearch();
		Screens.waitFor("the artist keywords", () -> keyword(before.getView(), "油画") != null);
		Bundle state = new Bundle();
		// Saving state, destroying the activity and building a new one from the bundle follows
		// what a rotation does.
		controller.saveInstanceState(state).pause().stop().destroy();
		controller = Robolectric.buildActivity(ArtChinaActivity.class).setup(state);
		main = controller.get();
		// Only one MainTabFragment may exist after the restore, so the restored fragment is not
		// joined by a second one.
		assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainTabFragment).count());
		Fragment search = main.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH");
		Screens.waitFor("the artist keywords again", () -> search.getView() != null && keyword(search.getView(), "油画") != null);

		// the side menu filters the recommend list; the list rebuilt from the saved state takes the change too
		ShowAdapter shows = (ShowAdapter) wrapped(in("RecommendShowFragment", R.id.listview));
		Screens.waitFor("the first page", () -> ids(shows).equals(ON_NOW));
		in("RecommendShowFragment", R.id.showLeft).performClick();
		menuItem("绘画").performClick();
		Screens.waitFor("the category's exhibitions", () -> ids(shows).equals(Arrays.asList("1", "4", "6", "9", "11")));
	}

	/** Opens the search page from the artist tab and waits for it to ask for its keywords. */
	private Fragment openArtistSearch() throws InterruptedException {
		open(R.id.tabArtist);
		in("ArtistFragment", R.id.searchBtn).performClick();
		Screens.settle(100);
		// The search page is the fragment added under the tag TAG_SEARCH.
		return main.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH");
	}

	/** The main screen that the nearby map's search opens shows its search page once, also after the user comes back to it. */
	@Test
	public void theNearbySearchOpensOnceAlsoWhenTheUserComesBack() throws Exception {
		// as ArtRoomNearbyGdActivity's search button starts it
		Intent intent = new Intent().putExtra("type", "TAG_ARTROOMMAINNEARBY").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.setClass(main, ArtChinaActivity.class);
		// The "type" extra asks this second activity to open the nearby search; it has its own
		// controller, separate from setUp's.
		ActivityController<ArtChinaActivity> nearby = Robolectric.buildActivity(ArtChinaActivity.class, intent).setup();
		Screens.settle(600);
		// Stopping and restarting runs start and resume again. A single back-stack entry
		// afterwards shows that the search page was not pushed a second time.
		nearby.pause().stop().restart().start().resume();
		Screens.settle(600);
		assertEquals(1, nearby.get().getSupportFragmentManager().getBackStackEntryCount());
	}

	/** Taps a tab of the main screen and lets its fragment come up. */
	private void open(int tabId) throws InterruptedException {
		main.findViewById(tabId).performClick();
		Screens.settle(100);
	}

	private Fragment tab(String tag) {
		// Tab fragments are children of MainTabFragment, so they are looked up in its child
		// manager. in needs the tab's view, so the tab must already have been opened.
		return main.getSupportFragmentManager().findFragmentByTag("MainTabFragment").getChildFragmentManager().findFragmentByTag(tag);
	}

	private View in(String tag, int id) {
		return tab(tag).getView().findViewById(id);
	}

	/** The side menu's entry with this title, once the server's categories are in. */
	private View menuItem(String title) throws InterruptedException {
		// The one-element array lets the lambda hand its match out; if two entries share the
		// title, the last one wins.
		final View[] item = new View[1];
		Screens.waitFor("the menu entry " + title, () -> {
			// The menu container can still be null before the menu comes up, which the loop guard
			// allows for.
			ViewGroup menu = (ViewGroup) main.findViewById(R.id.menuContainer);
			for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
				TextView text = (TextView) menu.getChildAt(i).findViewById(R.id.menuText);
				if (text != null && text.getText().toString().equals(title)) {
					item[0] = menu.getChildAt(i);
				}
			}
			return item[0] != null;
		});
		return item[0];
	}

	private static View keyword(View page, String word) {
		ArrayList<View> found = new ArrayList<View>();
		// A text search can match several views showing the word, so only keyword buttons with the
		// id button_action_art_btn count.
		page.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.getId() == R.id.button_action_art_btn) {
				return v;
			}
		}
		return null;
	}

	private static View cityCell(ViewPager cities, String name) {
		for (int p = 0; p < cities.getChildCount(); p++) {
			// Each pager child is treated as a GridView of city cells. Only laid-out pages and
			// cells are searched, which is why callers wait for the cell.
			GridView grid = (GridView) cities.getChildAt(p);
			for (int i = 0; i < grid.getChildCount(); i++) {
				TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.cityName);
				if (text.getText().toString().equals(name)) {
					return grid.getChildAt(i);
				}
			}
		}
		return null;
	}

	private static Object wrapped(View pullToRefreshList) {
		return ((HeaderViewListAdapter) ((PullToRefreshListView) pullToRefreshList).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static List<String> ids(ShowAdapter shows) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < shows.getCount(); i++) {
			ids.add(shows.getItem(i).getId());
		}
		return ids;
	}

	private static List<String> names(ArtRoomAdapter rooms) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rooms.getCount(); i++) {
			// Rows in viewList are maps keyed by "name"; String.valueOf turns a missing name into
			// "null", so the comparison fails instead of throwing.
			names.add(String.valueOf(rooms.viewList.get(i).get("name")));
		}
		return names;
	}

}
