// Stand-in for the push service SDK's alias callback (cn.jpush): the push service can't be had here.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
