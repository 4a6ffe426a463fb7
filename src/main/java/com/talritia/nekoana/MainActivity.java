/*
 * Entry activity with no code of its own; everything comes from MiniActivity.
 */
package com.talritia.nekoana;

import com.talritia.mini.MiniActivity;

public class MainActivity extends MiniActivity {
}
