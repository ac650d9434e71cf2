/*
 * Keeps entries in memory in a concurrent map, each value paired with its absolute expiry time;
 * expired entries are removed lazily, when get finds them.
 */
package com.gardevik.paas.colibri.check;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class KvServiceMemImpl implements KvService {

	private ConcurrentHashMap<String, Pair> store=new ConcurrentHashMap<String,Pair>();
	
	
    @Override
    public String put(String key, String value, int expire) {
        // expire * 1000 is computed as a long, so any int expiry in seconds fits. One day is
        // 86400000 ms.
        Date date=new Date(System.currentTimeMillis()+expire*1000L);
        store.put(key,new Pair(value,date));
        return value;
    }

    @Override
    public String get(String key) {
        Pair pair=store.get(key);
        if(pair!=null){
            // An entry is live only while its expiry lies strictly in the future; otherwise it is
            // dropped from the map and null is returned.
            if(pair.date.after(new Date())){
                return pair.value;
            }else {
                store.remove(key);
            }
        }
        return null;
    }

    @Override
    public Long incr(String key) {
         return incrBy(key,1);
    }

    @Override
    public synchronized Long incrBy(String key, int increment) {
    	// A missing key returns null rather than being created; an existing entry keeps the expiry
    	// set by put because the same Pair is updated in place.
    	Pair pair=store.get(key);
        if(pair!=null) {
        	Long newValue = Long.valueOf(pair.value) + increment;
            pair.value = newValue.toString();
            store.put(key, pair);
            return newValue;
    	}else {return null;}
        
    }

    private class Pair{
        String value;
        Date date;
        Pair(String value,Date date){
            this.value=value;
            this.date=date;
        }
    }
}
