// Stand-in for the app's server: start-path and home-shell actions (splash activity, version check, cities).
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ShellActions {

	static void register(Backend b) {
		b.register("GetActivity", ShellActions::getActivity);
		b.register("CheckVersion", ShellActions::checkVersion);
		b.register("GetCityDistrict", ShellActions::getCityDistrict);
	}

	/** The splash activity running today: {Pics, ShowTime, SkipUrl, IsSkipped}. */
	static JSONObject getActivity(Req r) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Object o : r.store.list("Activities")) {
			JSONObject a = (JSONObject) o;
			if (today.compareTo(a.getString("StartDate")) >= 0 && today.compareTo(a.getString("EndDate")) <= 0) {
				JSONObject d = new JSONObject(true);
				d.put("Pics", a.getJSONArray("Pics"));
				d.put("ShowTime", a.getIntValue("ShowTime"));
				d.put("SkipUrl", a.getString("SkipUrl"));
				d.put("IsSkipped", a.getIntValue("IsSkipped"));
				return d;
			}
		}
		throw new Backend.Fail("暂无活动");
	}

	/** The newest release: NewVersion, MinVersion, NewModifyContent, DownVersionUrl, AddTime, VersionSize, VersionName. */
	static JSONObject checkVersion(Req r) {
		JSONObject d = new JSONObject(true);
		d.putAll(r.store.obj("Version"));
		return d;
	}

	/** data.CityList: the served cities as "located name|city of the plates". */
	static JSONObject getCityDistrict(Req r) {
		JSONArray list = new JSONArray();
		for (Object o : r.store.list("Cities")) {
			JSONObject c = (JSONObject) o;
			list.add(c.getString("Name") + "|" + c.getString("City"));
		}
		JSONObject d = new JSONObject(true);
		d.put("CityList", list);
		return d;
	}
}
