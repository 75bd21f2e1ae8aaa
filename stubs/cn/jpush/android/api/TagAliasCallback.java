/*
 * A plain stand-in for JPush's SDK (cn.jpush.android.api), not JPush.
 * JPush cannot be had here; this is the callback the app passes to
 * JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
