/*
 * Same shape as RatingRecord, reusing its User type: position, user and count.
 */
package uz.muloqot.gap.data.model;

public class SubscriptionStatData {

	public int position;
	public RatingRecord.User user;
	public int count;
}
