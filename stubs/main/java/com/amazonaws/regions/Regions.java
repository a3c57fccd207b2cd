// Stand-in for the AWS SDK's com.amazonaws.regions.Regions (part of the S3 replacement, see README):
// only the region the app names.
package com.amazonaws.regions;

public enum Regions {
    AP_SOUTHEAST_1
}
