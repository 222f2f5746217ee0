// Stand-in for the banner library 1.4 click listener (only 2.x, another API, is served).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
