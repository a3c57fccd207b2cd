// Stand-in for the AWS SDK's S3 client (part of the S3 replacement, see README): no server is asked;
// the transfers go through TransferUtility.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {
    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    /**
     * Does nothing here, whereas the SDK client sends later requests to this region.
     */
    public void setRegion(Region region) {
    }
}
