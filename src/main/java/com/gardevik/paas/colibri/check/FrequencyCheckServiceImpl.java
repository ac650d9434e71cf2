/*
 * Enforces the day, hour and minute send limits by keeping one counter per window, key and scene
 * in the injected key-value store. Each check reads the counter through getCount, throws if it
 * already equals or exceeds the maximum, and otherwise either creates it with value 1 and the
 * window's expiry or increments it. A window therefore starts at the first counted send and ends
 * when the store expires the entry, after which counting restarts from zero.
 */
package com.gardevik.paas.colibri.check;

import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneDayException;
import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneHourException;
import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneMinuteException;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

/**
 * 发送频率检查
 */
public class FrequencyCheckServiceImpl implements FrequencyCheckService {

    private static final String CHECK_DAY_PRE = "check:day:";

    private static final String CHECK_MINUTE_PRE = "check:minute:";

    private static final String CHECK_HOUR_PRE = "check:hour:";

    /**
     * Expiry times in seconds, as passed to KvService.put: 86400 for a day, 3600 for an hour and
     * 60 for a minute.
     */
    private static final int expireByDay = 60 * 60 * 24;
    private static final int expireByHour = 60 * 60;
    private static final int expireByMinute = 60;


    @Resource(name = "kvStore")
    private KvService kvStore;


    /**
     * 一天检查，首次计数时设置1天过期，之后只累加计数
     *
     * @param key
     * @param scene  场景
     * @param maxCounts 该场景最大允许发送次数
     * @throws ExceedMaxSendTimesOneDayException
     */
    @Override
    public void dayCheck(String key, String scene, int maxCounts) throws ExceedMaxSendTimesOneDayException {
    	this.dayCheck(key, scene, maxCounts, 1);
    }
    
    
    
    @Override
	public synchronized void dayCheck(String key, String scene, int maxCounts, int increment)
			throws ExceedMaxSendTimesOneDayException {
		
		// Key and scene are joined with no separator after the prefix, so key 138 and scene login
		// give check:day:138login.
		String redisKey = CHECK_DAY_PRE + key + scene;
		int totalCount = this.getCount(redisKey);
		// The limit is tested before counting, so with maxCounts 3 and increment 1 the calls find
		// 0, 1 and 2 and pass, while the fourth finds 3 and throws without changing the counter.
		if (totalCount >= maxCounts) {
			throw new ExceedMaxSendTimesOneDayException(scene + key);
		}
		// A zero count means the entry is missing or expired, so it is created here with the
		// one-day expiry instead of being incremented.
		if(totalCount == 0){
			kvStore.put(redisKey, "1", expireByDay);
		}else {
			kvStore.incrBy(redisKey, increment);
		}
		
	}
    
    

    /**
     * 一分钟检查
     *
     * @param key
     * @param scene  场景
     * @param maxCounts 该场景最大允许发送次数
     * @throws ExceedMaxSendTimesOneMinuteException
     */
    @Override
    public synchronized void minuteCheck(String key, String scene, Integer maxCounts) throws ExceedMaxSendTimesOneMinuteException {
    	String redisKey = CHECK_MINUTE_PRE + key + scene;
		int totalCount = this.getCount(redisKey);
		if (totalCount >= maxCounts) {
			throw new ExceedMaxSendTimesOneMinuteException(scene + key);
		}
		if(totalCount == 0){
        	kvStore.put(redisKey, "1", expireByMinute);
        }else{
			kvStore.incrBy(redisKey, 1);
		}
    }








    /**
     * 一小时检查
     * @param key
     * @param scene
     * @param maxCounts
     * @throws ExceedMaxSendTimesOneHourException
     */
    @Override
    public synchronized void hourCheck(String key, String scene, Integer maxCounts) throws ExceedMaxSendTimesOneHourException {
    	String redisKey = CHECK_HOUR_PRE + key + scene;
		int totalCount = this.getCount(redisKey);
		if (totalCount >= maxCounts) {
			throw new ExceedMaxSendTimesOneHourException(scene + key);
		}
		if(totalCount == 0){
        	kvStore.put(redisKey, "1", expireByHour);
        }else{
			kvStore.incrBy(redisKey, 1);
		}
    }
    
    /**
     * Returns 0 when the store has no value or only a blank one, otherwise parses the stored
     * string; a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public int getCount(String redisKey){
    	Integer totalCounts = 0;
        String counts = kvStore.get(redisKey);
        if (!StringUtils.isBlank(counts)) {
        	totalCounts = Integer.parseInt(counts);
        }

        return totalCounts;
    }
}
