// Stand-in for the AWS SDK's transfer state (part of the S3 replacement, see README).
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED
}
