// Stand-in for the AWS SDK's Cognito credentials provider (part of the S3 replacement, see README):
// no identity service is here to ask.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    /**
     * Keeps none of its arguments, whereas the SDK's provider uses them to get Cognito
     * credentials.
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
