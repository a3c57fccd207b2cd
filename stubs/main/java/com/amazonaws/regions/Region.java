// Stand-in for the AWS SDK's com.amazonaws.regions.Region (part of the S3 replacement, see README):
// only the members the app calls.
package com.amazonaws.regions;

public final class Region {
    public Region(String name, String domain) {
    }
}
