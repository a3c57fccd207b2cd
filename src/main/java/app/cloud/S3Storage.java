/*
 * Builds an Amazon S3 client that gets its credentials from a caching Cognito provider, and a
 * TransferUtility that runs its transfers through that same client; both are exposed as public
 * fields for callers.
 */
package app.cloud;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Region;

public class S3Storage {
    public static S3Storage instance;
    public AmazonS3Client s3Client;
    public TransferUtility transferUtility;


    public S3Storage(Context context) {


        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(context,
                "ap-southeast-1:00000000-0000-0000-0000-000000000000", Regions.AP_SOUTHEAST_1);
        s3Client = new AmazonS3Client(credentialsProvider);
        // The S3 region is set on the client separately; the region given to the credentials
        // provider above only controls where Cognito credentials are fetched.
        s3Client.setRegion(Region.US_East_2.toAWSRegion());
        transferUtility = TransferUtility.builder().s3Client(s3Client).context(context).build();


    }

}
