// Stand-in for the Facebook Audience Network SDK ad interface, which no registry serves here.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
