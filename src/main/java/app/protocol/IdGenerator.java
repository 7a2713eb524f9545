/*
 * Produces 15-character ids from one shared instance: a prefix cut from the MD5 of a random string
 * chosen once when the instance is created, followed by a hex counter that AtomicLong keeps
 * distinct across threads.
 */
package app.protocol;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {

    private static IdGenerator instance = new IdGenerator();

    public static IdGenerator getInstance() {
        return instance;
    }


    private final int idLength = 15;

    private String secretKeyPrefix = DigestUtil.md5(StringUtils2.randomString(idLength));

    private AtomicLong count = new AtomicLong(0);;

    private IdGenerator(){
    }

    public String nextId(){
        String counterSring = Long.toHexString(count.getAndIncrement());
        // The prefix shrinks as the counter grows; count 255 gives "ff", so 13 prefix characters
        // are followed by "ff".
        int randomStringLength = idLength - counterSring.length();
        return secretKeyPrefix.substring(0, randomStringLength) + counterSring;
    }
}
