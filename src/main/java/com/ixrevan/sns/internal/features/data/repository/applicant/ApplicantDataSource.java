/*
 * Declares an interface that has no members of its own.
 */
package com.ixrevan.sns.internal.features.data.repository.applicant;

public interface ApplicantDataSource {
}
