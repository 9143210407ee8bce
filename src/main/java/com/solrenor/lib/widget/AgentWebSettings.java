package com.solrenor.lib.widget;

import android.content.Context;

import com.just.agentweb.AbsAgentWebSettings;

/**
 * Settings of the app's H5 pages: those of AbsAgentWebSettings (scripts, DOM storage, fitted pages).
 */
public class AgentWebSettings extends AbsAgentWebSettings {

    public AgentWebSettings(Context context) {
    }
}
