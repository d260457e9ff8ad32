// Stand-in for the JPush push SDK: the callback through which alias and tag settings are answered.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
