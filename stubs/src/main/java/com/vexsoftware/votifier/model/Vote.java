// Stand-in for Votifier's Vote (not the real plug-in): who voted on which service.
package com.vexsoftware.votifier.model;

public class Vote {

    private String serviceName;
    private String username;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
