package com.quasavex.cortex_scan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the settings pages.
 */
public abstract class BaseFragment extends Fragment {
}
