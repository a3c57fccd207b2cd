// Stand-in for the AWS SDK's com.amazonaws.services.s3.model.Region (part of the S3 replacement, see
// README): only the region the app names.
package com.amazonaws.services.s3.model;

public enum Region {
    US_East_2("us-east-2");

    private final String name;

    Region(String name) {
        this.name = name;
    }

    public com.amazonaws.regions.Region toAWSRegion() {
        return new com.amazonaws.regions.Region(name, "amazonaws.com");
    }
}
