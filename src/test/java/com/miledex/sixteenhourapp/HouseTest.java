package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.fragment.BuyHouseFragment;
import com.miledex.sixteenhourapp.view.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The house plate: building list and filters, map, building pages, commercial projects, news, schools, shuttle, leads. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

	@Before
	public void backend() {
		AppRun.backend();
	}

	@Test
	public void buildingListFiltersSearchesAndOpensBuildings() {
		final Activity houses = AppRun.follow(tile(R.id.maifang_img1));
		assertEquals("新房", ((TextView) houses.findViewById(R.id.title)).getText().toString());
		final ListView list = (ListView) houses.findViewById(R.id.listview);
		awaitRows(list, "[天府南城壹号, 锦江悦府, 高新天誉, 南湖别墅, 武侯新城]");

		houses.findViewById(R.id.textArge).performClick();
		tap("高新区");
		awaitRows(list, "[高新天誉, 南湖别墅]");
		houses.findViewById(R.id.textPrice).performClick();
		tap("8000-12000元");
		awaitRows(list, "[高新天誉]");
		assertEquals("8000-12000元", ((TextView) houses.findViewById(R.id.textPrice)).getText().toString());

		ClearEditText search = (ClearEditText) houses.findViewById(R.id.filter_edit_list);
		search.setText("地铁");
		awaitShown("the label suggestion", "地铁盘");
		tap("地铁盘");
		awaitRows(list, "[天府南城壹号, 高新天誉]");
		assertEquals("区域", ((TextView) houses.findViewById(R.id.textArge)).getText().toString());

		list.performItemClick(list, 0, 0);
		Intent page = AppRun.awaitNextStarted(houses);
		assertEquals(HousesDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("天府南城壹号", ((PropertyList) page.getSerializableExtra("hoursedetail")).getPropertyName());
	}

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
		houses.findViewById(R.id.textCity).performClick();
		tap("长沙");
		awaitRows(list, "[湘江一号]");
	}

	@Test
	public void commercialListAndSearchOpenTheProject() {
		Activity houses = AppRun.follow(houses("true"));
		assertEquals("商业地产", ((TextView) houses.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) houses.findViewById(R.id.listview);
		awaitRows(list, "[天府国际金融中心, 春熙坊商铺]");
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

	@Test
	public void mapShowsBuildingsCardsRoutesDistrictsAndSearch() {
		AppRun.logIn("13800000001", "123456");
		final HouseMainActivity houses = (HouseMainActivity) AppRun.follow(houses("false"));
		final BaiduMap map = ((MapView) houses.findViewById(R.id.mapview)).getMap();
		AppRun.await("the own position", () -> map.getLocationData() != null);
		houses.findViewById(R.id.imageMapSwitch).performClick();
		AppRun.await("the map", () -> houses.findViewById(R.id.lin1).getVisibility() == View.VISIBLE);

		houses.findViewById(R.id.imageLocation).performClick();
		awaitMarkers(map, "[天府南城壹号, 锦江悦府]");
		assertEquals(17f, map.getMapStatus().zoom, 0);
		assertEquals(30.6598, map.getMapStatus().target.latitude, 1e-6);

		map.getOnMarkerClickListener().onMarkerClick(marker(map, "天府南城壹号"));
		awaitShown("the card", "均价15800.0元/㎡");
		tap("预约专车");
		AppRun.await("the route line", () -> {
			for (Overlay o : map.getOverlays()) {
				if (o instanceof Polyline) {
					List<LatLng> line = ((Polyline) o).getPoints();
					return line.get(line.size() - 1).latitude == 30.6605;
				}
			}
			return false;
		});
		map.getOnMarkerClickListener().onMarkerClick(marker(map, "锦江悦府"));
		tap("详情");
		Intent page = AppRun.awaitNextStarted(houses);
		assertEquals(HousesDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("锦江悦府", ((PropertyList) page.getSerializableExtra("hoursedetail")).getPropertyName());

		houses.findViewById(R.id.area_button).performClick();
		tap("高新区");
		awaitMarkers(map, "[南湖别墅, 天府国际金融中心, 高新天誉]");
		assertEquals("高新区", ((TextView) houses.findViewById(R.id.area_button)).getText().toString());
		assertEquals(15f, map.getMapStatus().zoom, 0);

		((ClearEditText) houses.findViewById(R.id.filter_edit)).setText("武侯");
		tap("武侯新城");
		awaitMarkers(map, "[武侯新城]");
		assertEquals(30.6420, map.getMapStatus().target.latitude, 1e-6);
		awaitShown("the card", "均价7600.0元/㎡");
	}

	// ---- helpers ----

	/** The Intent the 新房 / 商业地产 tiles send. */
	static Intent houses(String commercial) {
		return new Intent(AppRun.context(), HouseMainActivity.class).putExtra("moduleId", "3").putExtra("shangye", commercial);
	}

	/** Names of the buildings marked on the map, sorted. */
	static String markers(BaiduMap map) {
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
		AppRun.await("markers " + names + " (shown: " + markers(map) + ")", () -> names.equals(markers(map)));
	}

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
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof PropertyList) {
				names.add(((PropertyList) list.getItemAtPosition(i)).getPropertyName());
			}
		}
		return names.toString();
	}

	static void awaitRows(final ListView list, final String names) {
		AppRun.await("rows " + names + " (shown: " + names(list) + ")", () -> names.equals(names(list)) && list.getVisibility() == View.VISIBLE);
	}

	/** Opens the home, turns to the 买房 tab and taps one of its tiles; returns the Intent the tile sends. */
	static Intent tile(int id) {
		final MainActivity main = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
		AppRun.await("the home's plates", () -> AppRun.texts(main.getWindow().getDecorView()).contains("买房"));
		final ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_pager);
		AppRun.await("the 买房 tab", () -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof BuyHouseFragment && f.getView() != null && f.isResumed()) {
					return true;
				}
			}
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
		List<String> all = new ArrayList<String>();
		for (View root : roots()) {
			all.addAll(AppRun.texts(root));
		}
		return all;
	}

	static void awaitShown(String what, final String text) {
		AppRun.await(what, () -> shown().contains(text));
	}

	static void awaitGone(String what, final String text) {
		AppRun.await(what, () -> !shown().contains(text));
	}

	/** Taps the newest visible text (in any window) as a finger would: its nearest clickable ancestor or list row. */
	static void tap(final String text) {
		awaitShown(text, text);
		List<View> roots = roots();
		for (int k = roots.size() - 1; k >= 0; k--) {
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
