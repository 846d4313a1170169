/*
 * Parallel static tables describe the five bottom tabs: icon selectors, fragment classes and title
 * enums, each indexed by tab position 0 to 4. MainEntryActivity reads all three with the same
 * index while building its tab host, so they must keep the same length and order.
 */
package com.seldalor.entry;

import com.seltanor.fentu.R;
import com.seltanor.guadou.HomeFragment;
import com.seltanor.guadou.MaterialFragment;
import com.seltanor.guadou.ShopsFragment;
import com.seltanor.guadou.UpgradeMsFragment;
import com.seldalor.userinfo.UserInfoFragment;

public class EntryBasicInfo {
    public static int[] tabIcons = new int[]{R.drawable.main_buttom_purchase_selector, R.drawable.main_buttom_bestchoice_selector,
            R.drawable.main_buttom_mask_selector, R.drawable.main_buttom_shops_selector,
            R.drawable.main_buttom_user_info_selector};
    public static Class<?>[] tabFragments = new Class<?>[]{HomeFragment.class, MaterialFragment.class,
            UpgradeMsFragment.class, ShopsFragment.class, UserInfoFragment.class};

    public enum TitleEnum {

        TO_STRICT_SELECT(R.string.radio_button1),
        TO_DISCOVER(R.string.radio_button2),
        TO_CATEGORY(R.string.radio_button3),
        TO_SHOPING_CART(R.string.radio_button4),
        TO_USER(R.string.radio_button5);

        private int mStringId;

        TitleEnum(int stringId) {
            this.mStringId = stringId;
        }

        @Override
        public String toString() {
            // Returns the string resource id as decimal digits, not the localized title text.
            return String.valueOf(this.mStringId);
        }

        public int getStringId() {
            return mStringId;
        }

        /**
         * The indices match declaration order, so each value equals ordinal(); the final return 0
         * is only reached if a constant is added without a case.
         */
        public int getIndex() {
            switch (this) {
                case TO_STRICT_SELECT:
                    return 0;
                case TO_DISCOVER:
                    return 1;
                case TO_CATEGORY:
                    return 2;
                case TO_SHOPING_CART:
                    return 3;
                case TO_USER:
                    return 4;
            }
            return 0;
        }

    }
    /**
     * The activity's tab click handler requires login for this index and for this index plus 2,
     * that is tabs 2 and 4.
     */
    public static int loginRequiredIndex = 2;
    /**
     * values() returns the constants in declaration order, so titles[i] lines up with tabIcons[i]
     * and tabFragments[i].
     */
    public static TitleEnum[] titles = TitleEnum.values();
}
