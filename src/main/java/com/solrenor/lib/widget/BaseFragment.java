package com.solrenor.lib.widget;

import androidx.fragment.app.Fragment;

/**
 * Base of the chat kit's panels (emoji, more actions).
 */
public abstract class BaseFragment extends Fragment {
}
