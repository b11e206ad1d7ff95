/*
 * Retrofit interface that posts a RatingRequest, made of a tag and a max count, to the subscriber
 * stats endpoint and delivers a list of RatingRecord through ApiCallback.
 */
package uz.muloqot.gap.data.service;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;

import uz.muloqot.gap.data.model.RatingRecord;
import uz.muloqot.gap.data.service.support.ApiCallback;

/**
 * Rating server wrapper
 */
public interface RatingService {

	@POST("/api/other/stats/subscribers") void getRating(@Body RatingRequest request,
                                 ApiCallback<List<RatingRecord>> callback);

	final class RatingRequest {
		public String tag;
		public int max;

		public RatingRequest(String tag, int max) {
			this.tag = tag;
			this.max = max;
		}
	}
}
