/*
 * Drives the house screens end to end under Robolectric. Each test opens or follows an Intent
 * through AppRun, waits for the backend's answers to appear, clicks views, then checks the next
 * started Intent, toasts, dialogs, map overlays or records in the backend store. The static
 * helpers at the bottom find visible text in every window through WindowManagerGlobal's view list
 * and tap it as a finger would. The polling helpers wrap AppRun.await, so list, marker and text
 * updates that arrive asynchronously are retried until they match. Several tests log in first
 * because the screens they reach depend on the signed-in account.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.fragment.BuyHouseFragment;
import com.miledex.sixteenhourapp.view.ClearEditText;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.Store;

/** The house plate: building list and filters, map, building pages, commercial projects, news, schools, shuttle, leads. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest extends AppRunTestBase {

	/**
	 * Runs before every test, so AppRun.backend() is reached before any screen sends a request;
	 * its return value is not used here.
	 */
	@Before
	public void backend() {
		AppRun.backend();
	}

	/**
	 * Five buildings, then the area filter leaves two and the price filter leaves one. A keyword
	 * search then replaces the result and sets the area label back to 区域, and the first row opens
	 * the detail page.
	 */
	@Test
	public void buildingListFiltersSearchesAndOpensBuildings() {
		final Activity houses = AppRun.follow(tile(R.id.maifang_img1));
		assertEquals("新房", ((TextView) houses.findViewById(R.id.title)).getText().toString());
		final ListView list = (ListView) houses.findViewById(R.id.listview);
		// The expected text is the List.toString of the building names in adapter order, as
		// names() builds it, so order matters as well as content.
		awaitRows(list, "[天府南城壹号, 锦江悦府, 高新天誉, 南湖别墅, 武侯新城]");

		// choose() keeps clicking the filter until no wait toast appears, because the filter
		// conditions load asynchronously.
		choose(houses.findViewById(R.id.textArge), "高新区");
		awaitRows(list, "[高新天誉, 南湖别墅]");
		choose(houses.findViewById(R.id.textPrice), "8000-12000元");
		awaitRows(list, "[高新天誉]");
		assertEquals("8000-12000元", ((TextView) houses.findViewById(R.id.textPrice)).getText().toString());

		ClearEditText search = (ClearEditText) houses.findViewById(R.id.filter_edit_list);
		search.setText("学区");
		// Neither building in the search result passed the earlier price filter, so the suggestion
		// tap searches without the area and price choices; the next assert shows the area label
		// was reset.
		tap("学区房");
		awaitRows(list, "[锦江悦府, 武侯新城]");
		assertEquals("区域", ((TextView) houses.findViewById(R.id.textArge)).getText().toString());

		// After the search, position 0 holds 锦江悦府, and that building is what the detail Intent
		// carries as its PropertyList extra.
		list.performItemClick(list, 0, 0);
		Intent page = AppRun.awaitNextStarted(houses);
		assertEquals(HousesDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("锦江悦府", ((PropertyList) page.getSerializableExtra("hoursedetail")).getPropertyName());
	}

	/**
	 * Opens the list while backend answers are blocked, so the city filter has no conditions yet
	 * and shows the wait toast. Once the lock is released, the list and the city filter both work.
	 */
	@Test
	public void filterTappedBeforeTheConditionsArriveAsksToWait() {
		Activity houses;
		ListView list;
		synchronized (AppRun.backend().store) { // the stand-in answers nothing while the store is held
			houses = AppRun.launch(HouseMainActivity.class, houses("false"));
			houses.findViewById(R.id.textCity).performClick();
			assertEquals("正在获取数据,请稍候", ShadowToast.getTextOfLatestToast());
			list = (ListView) houses.findViewById(R.id.listview);
		}
		awaitRows(list, "[天府南城壹号, 锦江悦府, 高新天誉, 南湖别墅, 武侯新城]");
		choose(houses.findViewById(R.id.textCity), "长沙");
		awaitRows(list, "[湘江一号]");
	}

	/**
	 * With the commercial flag "true", the list shows projects, and a row or a search suggestion
	 * opens BusinessActivity with that project's lp_id as a string.
	 */
	@Test
	public void commercialListAndSearchOpenTheProject() {
		Activity houses = AppRun.follow(houses("true"));
		assertEquals("商业地产", ((TextView) houses.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) houses.findViewById(R.id.listview);
		awaitRows(list, "[天府国际金融中心, 春熙坊商铺]");
		// Row 1 is 春熙坊商铺, so the Intent carries lp_id 102; the search below reaches 101 instead.
		list.performItemClick(list, 1, 1);
		Intent project = AppRun.awaitNextStarted(houses);
		assertEquals(BusinessActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("102", project.getStringExtra("lp_id"));

		((ClearEditText) houses.findViewById(R.id.filter_edit_list)).setText("金融");
		tap("天府国际金融中心");
		project = AppRun.awaitNextStarted(houses);
		assertEquals(BusinessActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("101", project.getStringExtra("lp_id"));
	}

	/**
	 * A signed-in map walk. The list is switched to the map, the location button draws nearby
	 * buildings, marker cards open pages or book a car and draw a route, and the area picker,
	 * search box and location button each move the map and reset its labels.
	 */
	@Test
	public void mapShowsBuildingsCardsRoutesDistrictsAndSearch() {
		AppRun.logIn("13800000001", "123456");
		final HouseMainActivity houses = (HouseMainActivity) AppRun.follow(houses("false"));
		final BaiduMap map = ((MapView) houses.findViewById(R.id.mapview)).getMap();
		// The map has to know its own position before the switch and the location button have
		// anything to centre on.
		AppRun.await("the own position", () -> map.getLocationData() != null);
		houses.findViewById(R.id.imageMapSwitch).performClick();
		AppRun.await("the map", () -> houses.findViewById(R.id.lin1).getVisibility() == View.VISIBLE);

		houses.findViewById(R.id.imageLocation).performClick();
		awaitMarkers(map, "[天府南城壹号, 锦江悦府]");
		// The location button centres at zoom 17 on latitude 30.6598, and the area choice below
		// zooms out to 15.
		assertEquals(17f, map.getMapStatus().zoom, 0);
		assertEquals(30.6598, map.getMapStatus().target.latitude, 1e-6);

		map.getOnMarkerClickListener().onMarkerClick(marker(map, "锦江悦府"));
		tap("楼盘详情");
		Intent page = AppRun.awaitNextStarted(houses);
		assertEquals(HousesDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("锦江悦府", ((PropertyList) page.getSerializableExtra("hoursedetail")).getPropertyName());
		map.getOnMarkerClickListener().onMarkerClick(marker(map, "天府南城壹号"));
		awaitShown("the card", "均价15800.0元/㎡");
		tap("预约专车");
		// Only the first Polyline overlay is checked, and its last point must exactly equal the
		// tapped building's latitude, 30.6605.
		AppRun.await("the route line", () -> {
			for (Overlay o : map.getOverlays()) {
				if (o instanceof Polyline) {
					List<LatLng> line = ((Polyline) o).getPoints();
					return line.get(line.size() - 1).latitude == 30.6605;
				}
			}
			return false;
		});

		// a marker tap pauses the area queries for 700 ms; a user reads the card longer than that
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		houses.findViewById(R.id.area_button).performClick();
		tap("高新区");
		// Sorted names of every marker not titled with the own-position prefix.
		awaitMarkers(map, "[南湖别墅, 天府国际金融中心, 高新天誉]");
		assertEquals("高新区", ((TextView) houses.findViewById(R.id.area_button)).getText().toString());
		assertEquals(15f, map.getMapStatus().zoom, 0);
		// a name typed in the search box refills its list; a marker drawn before still opens its own card
		((ClearEditText) houses.findViewById(R.id.filter_edit)).setText("锦江");
		awaitShown("the search list", "锦江悦府");
		map.getOnMarkerClickListener().onMarkerClick(marker(map, "高新天誉"));
		awaitShown("the card", "均价9800.0元/㎡");
		map.getOnMapClickListener().onMapClick(map.getMapStatus().target);

		((ClearEditText) houses.findViewById(R.id.filter_edit)).setText("武侯");
		// Tapping a search suggestion draws only that building, centres on it at 30.6420 and opens
		// its card without any marker click.
		tap("武侯新城");
		awaitMarkers(map, "[武侯新城]");
		assertEquals(30.6420, map.getMapStatus().target.latitude, 1e-6);
		awaitShown("the card", "均价7600.0元/㎡");

		// The location button recentres on the own position (30.6598 again) and clears the area
		// label back to 区域.
		houses.findViewById(R.id.imageLocation).performClick();
		assertEquals(30.6598, map.getMapStatus().target.latitude, 1e-6);
		assertEquals("区域", ((TextView) houses.findViewById(R.id.area_button)).getText().toString());

		// the title's list icon turns back to the list
		houses.findViewById(R.id.rippleViewIcon2).performClick();
		AppRun.await("the list", () -> houses.findViewById(R.id.lin2).getVisibility() == View.VISIBLE
				&& houses.findViewById(R.id.lin1).getVisibility() == View.GONE);
	}

	/**
	 * Opens a building page directly by its id extras. It then checks the page's texts, the
	 * bargain Intent, the grouped layout list with its picture browser, and the shared web link.
	 */
	@Test
	public void buildingPageShowsTheBuildingLayoutsBargainAndShare() {
		AppRun.logIn("13800000001", "123456");
		// as a news row with a BuildId opens it (BaseActivity.intentNext)
		Activity page = AppRun.follow(new Intent(AppRun.context(), HousesDetailActivity.class).putExtra("houseId", "1")
				.putExtra("moduleId", "1").putExtra("idHouse", "true"));
		AppRun.await("the building", () -> texts(page).contains("均价15800.0元/㎡"));
		List<String> seen = texts(page);
		// Each expected text must be the exact, whole text of some view on the page.
		for (String t : new String[] {"天府南城壹号", "地铁盘", "精装修", "会员专属优惠 : 会员专享98折", "查看全部3种户型", "A户型", "天府置业"}) {
			assertTrue(t + " in " + seen, seen.contains(t));
		}

		page.findViewById(R.id.layout_initiation).performClick();
		Intent bargain = AppRun.awaitNextStarted(page);
		assertEquals(InitiationAgreementActivity.class.getName(), bargain.getComponent().getClassName());
		assertEquals("1", bargain.getStringExtra("buildid"));

		page.findViewById(R.id.check_all_apartment).performClick();
		Activity layouts = AppRun.follow(AppRun.awaitNextStarted(page));
		// Joining the texts with List.toString makes each contains check also test adjacency. For
		// example, "2室, B户型, 2室2厅1卫" means the 2室 group header comes directly before the B layout
		// and its room text.
		String grouped = texts(layouts).toString();
		assertTrue(grouped, grouped.contains("2室, B户型, 2室2厅1卫") && grouped.contains("3室, A户型, 3室2厅2卫")
				&& grouped.contains("110㎡, C户型"));
		tap("C户型");
		Intent browse = AppRun.awaitNextStarted(layouts);
		// C户型 is the third layout, so the browser opens at page 2; -1 marks a missing extra.
		assertEquals(2, browse.getIntExtra("selectPager", -1));
		Activity browser = AppRun.follow(browse);
		AppRun.await("the caption", () -> texts(browser).contains("C户型"));

		page.findViewById(R.id.rippleViewIcon2).performClick();
		// The share button opens a list dialog, and item 0 starts a share whose media the
		// ShareAction records for reading back.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		UMWeb shared = (UMWeb) ShareAction.getLastShared().getMedia();
		assertTrue(shared.toUrl(), shared.toUrl().startsWith("http://service.househub.example/property.html?ID=1&plateID=1"));
		assertEquals("天府南城壹号", shared.getTitle());
	}

	/**
	 * Reaches the building page from a list row rather than by id, then follows the commission
	 * page to the customer-recommending screen.
	 */
	@Test
	public void buildingFromTheListShowsItsCommissionTermsAndLeadsToRecommending() {
		Activity houses = AppRun.follow(houses("false"));
		ListView list = (ListView) houses.findViewById(R.id.listview);
		awaitRows(list, "[天府南城壹号, 锦江悦府, 高新天誉, 南湖别墅, 武侯新城]");
		list.performItemClick(list, 0, 0);
		Activity page = AppRun.follow(AppRun.awaitNextStarted(houses));
		assertTrue(texts(page).contains("均价15800.0元/㎡"));
		// the page keeps its commission block hidden; its button still sends the Intent
		page.findViewById(R.id.check_commission_detail).performClick();
		Activity commission = AppRun.follow(AppRun.awaitNextStarted(page));
		List<String> seen = texts(commission);
		// The commission page repeats the building's average price next to its terms, so the
		// building data is passed on from the detail page.
		assertTrue(seen.toString(), seen.contains("成交价1%") && seen.contains("带看后30天") && seen.contains("均价15800.0元/㎡"));
		commission.findViewById(R.id.commission_recommend_customers_layout).performClick();
		assertEquals(AgentRecommendCustomerActivity.class.getName(), AppRun.awaitNextStarted(commission).getComponent().getClassName());
	}

	/**
	 * A commercial project page shows its facts. Three buttons each open a further list, and the
	 * map button, call button and share button each do their own job.
	 */
	@Test
	public void commercialProjectShowsItsListsMapCallAndShare() {
		Activity project = AppRun.follow(new Intent(AppRun.context(), BusinessActivity.class).putExtra("lp_id", "101").putExtra("moduleId", "3"));
		AppRun.await("the project", () -> texts(project).contains("天府国际金融中心"));
		List<String> seen = texts(project);
		for (String t : new String[] {"马上买", "18000元/㎡起", "地铁上盖", "首批推出A座", "查看全部2种户型", "A栋", "天府物业", "蓉预售字第2025001号"}) {
			assertTrue(t + " in " + seen, seen.contains(t));
		}
		project.findViewById(R.id.kaipan_xinxi).performClick();
		// Each sub-page must show an entry that is missing from the project page itself (加推B座, B栋,
		// 标准层).
		assertTrue(texts(AppRun.follow(AppRun.awaitNextStarted(project))).contains("加推B座"));
		project.findViewById(R.id.yifangyijia).performClick();
		assertTrue(texts(AppRun.follow(AppRun.awaitNextStarted(project))).contains("B栋"));
		project.findViewById(R.id.huxingtu).performClick();
		assertTrue(texts(AppRun.follow(AppRun.awaitNextStarted(project))).contains("标准层"));

		project.findViewById(R.id.layout_map).performClick();
		Activity where = AppRun.follow(AppRun.awaitNextStarted(project));
		// follow returns the started activity itself, so its class can be compared directly.
		assertEquals(MapActivity.class, where.getClass());
		BaiduMap map = ((MapView) where.findViewById(R.id.map_activity_view)).getMap();
		assertEquals(30.5760, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(104.0650, map.getMapStatus().target.longitude, 1e-9);
		// The map opens on the project's coordinates with exactly one overlay drawn.
		assertEquals(1, map.getOverlays().size());

		project.findViewById(R.id.bs_call).performClick();
		// The call button sends an Intent whose data is a tel: URI built from the project's
		// number.
		assertEquals("tel:02888880101", AppRun.awaitNextStarted(project).getData().toString());

		project.findViewById(R.id.rippleViewIcon2).performClick();
		// Item 1 of the share dialog is used here, unlike item 0 on the building page.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(((UMWeb) ShareAction.getLastShared().getMedia()).toUrl().startsWith("http://service.estate-app.example/commercial.html?ID=101&plateID=3"));
	}

	/**
	 * Two projects are added from their pages. The compare list then shows the later one first;
	 * unticking one row and deleting the other must leave the untick in place, and the table of
	 * ticked projects can drop a column while its row labels stay.
	 */
	@Test
	public void compareListTicksDeletesAndTheTableDropsAColumn() {
		for (String name : new String[] {"天府国际金融中心", "春熙坊商铺"}) {
			Activity project = AppRun.follow(new Intent(AppRun.context(), BusinessActivity.class)
					.putExtra("lp_id", name.startsWith("天府") ? "101" : "102"));
			AppRun.await(name, () -> texts(project).contains(name));
			project.findViewById(R.id.compare_layout).performClick();
		}
		Activity compare = AppRun.follow(new Intent(AppRun.context(), HouseCompareListActivity.class));
		final ListView rows = (ListView) compare.findViewById(R.id.compare_list);
		AppRun.await("both projects", () -> rows.getChildCount() == 2);
		assertEquals("春熙坊商铺", ((TextView) rows.getChildAt(0).findViewById(R.id.house_name)).getText().toString());
		// Row 1 is 天府国际金融中心 because the later addition is listed on top.
		rows.getChildAt(1).findViewById(R.id.img_choice).performClick(); // untick 天府国际金融中心
		rows.getChildAt(0).findViewById(R.id.img_delete).performClick(); // delete 春熙坊商铺
		AppRun.await("one row", () -> rows.getChildCount() == 1);
		assertEquals("天府国际金融中心", ((TextView) rows.getChildAt(0).findViewById(R.id.house_name)).getText().toString());
		// After the delete, this project moves to row 0, so its unchecked state must follow the
		// item and not the row position.
		assertFalse("the untick stays", ((CheckBox) rows.getChildAt(0).findViewById(R.id.img_choice)).isChecked());

		rows.getChildAt(0).findViewById(R.id.img_choice).performClick();
		compare.findViewById(R.id.text_cpmpare).performClick();
		Activity table = AppRun.follow(AppRun.awaitNextStarted(compare));
		List<String> cells = texts(table);
		// The table lists the project's name, its 金融城 value and the 交通配套 row label.
		assertTrue(cells.toString(), cells.contains("天府国际金融中心") && cells.contains("金融城") && cells.contains("交通配套"));
		tap("删除");
		AppRun.await("the column removed", () -> !texts(table).contains("天府国际金融中心"));
		// Only the project's column goes; the row label remains.
		assertTrue(texts(table).contains("交通配套"));
	}

	/**
	 * The property-news screen lists only building news for the given house type and module, and
	 * leaves the general news row out. A row opens the web detail page with its key and URL.
	 */
	@Test
	public void propertyNewsListsTheCitysBuildingNewsAndOpensOne() {
		Activity news = AppRun.follow(new Intent(AppRun.context(), RecommendedPropertyActivity.class)
				.putExtra("RecommendTitle", "最新楼讯").putExtra("default_house_type", "1").putExtra("moduleId", "3"));
		AppRun.await("the property news", () -> texts(news).contains("南城新盘开放样板间"));
		List<String> seen = texts(news);
		assertTrue(seen.toString(), seen.contains("五月新房成交量回升") && !seen.contains("地铁新线年内开通，沿线站点公布"));
		ListView list = (ListView) news.findViewById(R.id.recommended_property_list);
		list.performItemClick(list, 1, 0);
		Intent page = AppRun.awaitNextStarted(news);
		assertEquals(NewsDetailWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1001", page.getStringExtra("NewsKeyId"));
		assertEquals("http://service.app.example/newDetail.html?ID=1001", page.getStringExtra("url"));
	}

	/**
	 * The search keeps only schools matching 玉林. The tapped school opens by KeyID 3, shows its
	 * enrolment streets and target middle school, and shares a link carrying its id.
	 */
	@Test
	public void schoolsBrowseSearchAndOpenOneToShare() {
		Activity schools = AppRun.follow(new Intent(AppRun.context(), SchoolDistrictsActivity.class));
		AppRun.await("the schools", () -> texts(schools).contains("锦江实验小学"));
		((ClearEditText) schools.findViewById(R.id.filter_edit_list)).setText("玉林");
		AppRun.await("the match", () -> !texts(schools).contains("锦江实验小学"));
		tap("武侯实验小学");
		Intent one = AppRun.awaitNextStarted(schools);
		assertEquals("3", one.getStringExtra("KeyID"));
		Activity school = AppRun.follow(one);
		// The detail text must match whole, including the full-width colon.
		AppRun.await("the school", () -> texts(school).contains("小升初摇号对口学校：西川中学"));
		assertTrue(texts(school).contains("小学入读划片街道：玉林路、芳草街"));
		school.findViewById(R.id.rippleViewIcon2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(((UMWeb) ShareAction.getLastShared().getMedia()).toUrl().startsWith("http://service.example/sDistrict.html?ID=3&plateID=18"));
	}

	/**
	 * A 10-digit phone is refused by a toast and nothing is sent. The full 11-digit phone is sent
	 * with the name, and the stored sign-up also carries the site code cd.
	 */
	@Test
	public void shuttleSignUpIsSentToTheSiteAndAShortPhoneIsRefused() {
		// "139" plus the first 8 digits of nanoTime gives an 11-character number, so a record left
		// by an earlier run with a different number is not found instead.
		final String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		Activity car = AppRun.follow(new Intent(AppRun.context(), ReservationCarActivity.class));
		((EditText) car.findViewById(R.id.reservation_name)).setText("张看房");
		((EditText) car.findViewById(R.id.reservation_phone)).setText(phone.substring(0, 10));
		car.findViewById(R.id.reservation_done).performClick();
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());

		((EditText) car.findViewById(R.id.reservation_phone)).setText(phone);
		car.findViewById(R.id.reservation_done).performClick();
		AppRun.await("the answer", () -> "预约成功,我们将尽快联系您,请保持电话畅通!".equals(ShadowToast.getTextOfLatestToast()));
		// Looks the sign-up up by the phone actually sent, then checks the fields stored with it.
		JSONObject signup = stored("Signups", "mobile", phone);
		assertEquals("cd", signup.getString("site"));
		assertEquals("张看房", signup.getString("name"));
	}

	/**
	 * For an approved broker, the add-customer form first refuses an empty name, then a 10-digit
	 * phone. The full entry is stored with the logged-in broker's number as the referrer.
	 */
	@Test
	public void approvedBrokerRecommendsACustomer() {
		AppRun.logIn("13800000001", "123456");
		Activity leads = AppRun.follow(new Intent(AppRun.context(), AgentRecommendCustomerActivity.class));
		AppRun.await("the add-customer form", () -> leads.findViewById(R.id.add_customer_layout).getVisibility() == View.VISIBLE);
		final String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
		leads.findViewById(R.id.submit_add_custom_btn).performClick();
		// Validation messages appear in a dialog, so the dialog's own decor view is searched, not
		// the activity's.
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入客户姓名"));
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) leads.findViewById(R.id.add_custom_name)).setText("赵客户");
		((EditText) leads.findViewById(R.id.add_custom_phone)).setText(phone.substring(1));
		leads.findViewById(R.id.submit_add_custom_btn).performClick();
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入正确的客户电话"));
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) leads.findViewById(R.id.add_custom_phone)).setText(phone);
		((EditText) leads.findViewById(R.id.add_custom_info)).setText("高新区公寓");
		leads.findViewById(R.id.submit_add_custom_btn).performClick();
		// The confirmation also comes as a dialog, so the latest dialog is polled until its text
		// changes to 添加成功!.
		AppRun.await("the confirmation", () -> AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加成功!"));
		JSONObject lead = stored("Recommends", "UserTelePhone", phone);
		assertEquals("13800000001", lead.getString("ReferrerTelePhone"));
		assertEquals("赵客户", lead.getString("RealName"));
		assertEquals("高新区公寓", lead.getString("Remarks"));
	}

	/**
	 * A rejected account sees its rejection reason, the register button reads 修改资料 and the
	 * add-customer form stays gone.
	 */
	@Test
	public void rejectedBrokerSeesTheReasonAndMayAmend() {
		AppRun.logIn("13800000014", "123456");
		Activity leads = AppRun.follow(new Intent(AppRun.context(), AgentRecommendCustomerActivity.class));
		AppRun.await("the reason", () -> texts(leads).contains("原因：名片照片不清晰"));
		assertEquals("修改资料", ((TextView) leads.findViewById(R.id.start_regist_btn)).getText().toString());
		assertEquals(View.GONE, leads.findViewById(R.id.add_customer_layout).getVisibility());
	}

	/**
	 * RecommendActivity's first page holds three data rows. The first row of type 3 after the
	 * first data row opens the web detail page with that row's KeyID.
	 */
	@Test
	public void recommendScreenListsItsPlateAndOpensTheTappedRow() {
		Activity plate = AppRun.follow(new Intent(AppRun.context(), RecommendActivity.class));
		final ListView list = (ListView) plate.findViewById(R.id.news_listview);
		// Header views count in getCount, so they are subtracted before comparing with 3.
		AppRun.await("the first page", () -> list.getCount() - list.getHeaderViewsCount() == 3);
		// Adding 1 past the headers skips the first data row before searching for type 3.
		int row = list.getHeaderViewsCount() + 1;
		while (((MNewsInfo) list.getItemAtPosition(row)).getNewsType() != 3) { // a plain news row, past the first
			row++;
		}
		list.performItemClick(list, row, 0);
		Intent next = AppRun.awaitNextStarted(plate);
		assertEquals(NewsDetailWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((MNewsInfo) list.getItemAtPosition(row)).getKeyID(), next.getStringExtra("NewsKeyId"));
	}

	// ---- helpers ----

	static List<String> texts(Activity a) {
		// Only the activity's own decor view is read; dialogs and popups are not included, unlike
		// shown().
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/** The stand-in's stored record whose field has the value. */
	static JSONObject stored(String list, String field, String value) {
		// Locks the same store monitor that filterTappedBeforeTheConditionsArriveAsksToWait holds,
		// so the lookup runs while no other holder of that lock is inside it. A missing record
		// fails with the list, field and value in the message.
		Store store = AppRun.backend().store;
		synchronized (store) {
			JSONObject found = store.find(list, field, value);
			if (found == null) {
				throw new AssertionError("nothing in " + list + " with " + field + " " + value);
			}
			return found;
		}
	}

	/** Taps a filter (again, while the conditions are still on their way) until its list offers the choice, then picks it. */
	static void choose(final View filter, String choice) {
		// Each poll clears the recorded toasts, clicks, and succeeds only if no toast followed,
		// because the wait toast means the conditions are not loaded yet. tap() then waits for the
		// choice to show.
		AppRun.await("the filter conditions", () -> {
			ShadowToast.reset();
			filter.performClick();
			return ShadowToast.shownToastCount() == 0;
		});
		tap(choice);
	}

	/** The Intent the 新房 / 商业地产 tiles send. */
	static Intent houses(String commercial) {
		// moduleId 3 plus shangye "true" opens the commercial list, and "false" the new-building
		// list.
		return new Intent(AppRun.context(), HouseMainActivity.class).putExtra("moduleId", "3").putExtra("shangye", commercial);
	}

	/** Names of the buildings marked on the map, sorted. */
	static String markers(BaiduMap map) {
		// Markers with a null title, or a title starting with 我的:, are left out. Sorting by String
		// order makes the result independent of drawing order.
		List<String> names = new ArrayList<String>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getTitle() != null && !((Marker) o).getTitle().startsWith("我的:")) {
				names.add(((Marker) o).getTitle());
			}
		}
		Collections.sort(names);
		return names.toString();
	}

	static void awaitMarkers(final BaiduMap map, final String names) {
		// A timeout is rethrown with the markers actually drawn and the map's centre latitude, so
		// the failure shows where the map ended up.
		try {
			AppRun.await("markers " + names, () -> names.equals(markers(map)));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", shown " + markers(map) + " at " + map.getMapStatus().target.latitude);
		}
	}

	/**
	 * Returns the first marker whose title equals the given one, and fails if none matches.
	 */
	static Marker marker(BaiduMap map, String title) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
				return (Marker) o;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	/** The names of the buildings a list holds. */
	static String names(ListView list) {
		// Items that are not PropertyList, such as header or footer data or null, are skipped, so
		// only building rows are named.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof PropertyList) {
				names.add(((PropertyList) list.getItemAtPosition(i)).getPropertyName());
			}
		}
		return names.toString();
	}

	static void awaitRows(final ListView list, final String names) {
		// The shown names in the message are taken once, when awaitRows is called, and not when
		// the wait fails. The list must also be VISIBLE, so rows filled behind the map view don't
		// count.
		AppRun.await("rows " + names + " (shown: " + names(list) + ")", () -> names.equals(names(list)) && list.getVisibility() == View.VISIBLE);
	}

	/** Opens the home, turns to the 买房 tab and taps one of its tiles; returns the Intent the tile sends. */
	static Intent tile(int id) {
		// Waits until a resumed BuyHouseFragment has a view, then clicks the tile in every such
		// fragment and returns the Intent that the home activity started.
		final MainActivity main = AppRun.home();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_pager);
		AppRun.await("the 买房 tab", () -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof BuyHouseFragment && f.getView() != null && f.isResumed()) {
					return true;
				}
			}
			// Each failed poll moves the pager one page forward, wrapping around. For example,
			// with 4 pages at item 3, (3+1) % 4 = 0 goes back to the first page.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount(), false);
			return false;
		});
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof BuyHouseFragment && f.getView() != null) {
				f.getView().findViewById(id).performClick();
			}
		}
		return AppRun.awaitNextStarted(main);
	}

	/** The root views of every window on screen: activities, dialogs and popups, newest last. */
	@SuppressWarnings("unchecked")
	static List<View> roots() {
		// Reads WindowManagerGlobal's private mViews list by reflection and copies it, so windows
		// opening or closing later don't change the list being walked. Any reflection failure
		// becomes an AssertionError.
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			return new ArrayList<View>((List<View>) views.get(instance));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Texts visible in every window. */
	static List<String> shown() {
		// Concatenates AppRun.texts of each root in window order.
		List<String> all = new ArrayList<String>();
		for (View root : roots()) {
			all.addAll(AppRun.texts(root));
		}
		return all;
	}

	static void awaitShown(String what, final String text) {
		// Polls until any window's texts contain the exact string.
		AppRun.await(what, () -> shown().contains(text));
	}

	/** Taps the newest visible text (in any window) as a finger would: its nearest clickable ancestor or list row. */
	static void tap(final String text) {
		// Roots are walked from newest to oldest. In each, the first visible TextView whose
		// trimmed text matches is found, then its ancestors are walked up: the first one with a
		// click listener is clicked, or, if a view's parent is an AdapterView, that row gets an
		// item click at its position and id. If nothing in a root can be tapped, older roots are
		// tried.
		awaitShown(text, text);
		List<View> roots = roots();
		for (int k = roots.size() - 1; k >= 0; k--) {
			// A root's parent is not a View, so the walk up stops at the root of its window.
			for (View v = find(roots.get(k), text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.hasOnClickListeners()) {
					v.performClick();
					return;
				}
				if (v.getParent() instanceof AdapterView) {
					AdapterView<?> rows = (AdapterView<?>) v.getParent();
					int at = rows.getPositionForView(v);
					rows.performItemClick(v, at, rows.getItemIdAtPosition(at));
					return;
				}
			}
		}
		throw new AssertionError("nothing to tap on " + text);
	}

	/**
	 * Depth-first search in child order. A view that is not VISIBLE hides its whole subtree, and
	 * text is compared after trimming, so the first match in that order is returned.
	 */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}
}
