// Stand-in for the map SDK's MyLocationData: the user's position as handed to the map, which
// keeps it without drawing it.
package com.baidu.mapapi.map;

/**
 * The fields here are private and have no getters, while the SDK's class exposes latitude,
 * longitude, accuracy and direction as public fields.
 */
public class MyLocationData {

    private final float accuracy;
    private final float direction;
    private final double latitude;
    private final double longitude;

    private MyLocationData(Builder builder) {
        this.accuracy = builder.accuracy;
        this.direction = builder.direction;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    public static class Builder {

        private float accuracy;
        private float direction;
        private double latitude;
        private double longitude;

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
