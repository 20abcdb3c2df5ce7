package com.tornetra.gov.ui.activity;

/**
 * Shows one service window on a map. Started with the extras MapActivity reads: title, address,
 * lat (float), lng (float).
 */
public class MapWebActivity extends MapActivity {
}
