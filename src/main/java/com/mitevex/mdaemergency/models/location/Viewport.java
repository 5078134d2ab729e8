/*
 * Holds the north-east and south-west corners of a viewport through getters and setters, and both
 * corners stay null until they are set.
 */
package com.mitevex.mdaemergency.models.location;

public class Viewport {
    Northeast northEast;
    Southwest southwest;

    public Northeast getNorthEast() {
        return northEast;
    }

    public void setNorthEast(Northeast northEast) {
        this.northEast = northEast;
    }

    public Southwest getSouthwest() {
        return southwest;
    }

    public void setSouthwest(Southwest southwest) {
        this.southwest = southwest;
    }
}
