// Stand-in for MagicIndicator IPagerNavigator: the tab strip a MagicIndicator shows and feeds page events to.
package net.lucode.hackware.magicindicator.abs;

/**
 * The interface lacks onDetachFromMagicIndicator and notifyDataSetChanged, which the library's
 * IPagerNavigator declares.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
