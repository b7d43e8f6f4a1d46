/*
 * Declares no members, so its fields and methods all come from PollResult.
 */
package model;

public class SubmissionRecord extends PollResult {
}
