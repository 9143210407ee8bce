// Stand-in for Cling's ActionInvocation (org.fourthline.cling, a UPnP / DLNA stack for devices,
// not served and not rebuilt): one action sent to a UPnP service, named by the action's name.
package org.fourthline.cling.model.action;

public class ActionInvocation<S> {
    private final String actionName;

    public ActionInvocation(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
