/*
 * Declares send-rate limits per key and scene over a day, an hour and a minute; each check throws
 * its own exception once the count has reached the given maximum, and one day check can add more
 * than one per call.
 */
package com.gardevik.paas.colibri.check;

import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneDayException;
import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneHourException;
import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneMinuteException;

public interface FrequencyCheckService {

  public void dayCheck(String key,String scene, int maxCounts)
      throws ExceedMaxSendTimesOneDayException;

  void dayCheck(String key,String scene, int maxCounts, int increment)
		  throws ExceedMaxSendTimesOneDayException;

  public void minuteCheck(String key,String scene, Integer maxCounts)
      throws ExceedMaxSendTimesOneMinuteException;

  public void hourCheck(String key,String scene, Integer maxCounts)
      throws ExceedMaxSendTimesOneHourException;

}
