/*
 * Decides whether a requested URL points at an ad or tracking host. A static, case-insensitive
 * sorted map of host names is shared by all instances, and creating an AdBlock while that map is
 * null or empty starts a background task that fills it from the "hosts.txt" asset. isAd reduces
 * the URL to its host with getDomainName, then combines a map lookup with fixed prefix, substring
 * and suffix rules. Lookups can run before the load ends and then see only part of the list.
 */
package com.brinovan.videodownloader.browsermanagerlib.utils;

import android.content.Context;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

public class AdBlock {

    /**
     * Keys are host names; the task always stores 1 as the value, and only membership is ever
     * read. Being static, one load serves every AdBlock instance.
     */
    private static SortedMap<String, Integer> mAdBlockMap;

    /**
     * Any exception from starting the load is swallowed, so the instance still answers from the
     * keyword rules alone.
     */
    public AdBlock(Context context) {
        try {
            if (mAdBlockMap == null || mAdBlockMap.isEmpty()) {
                fillSearchTree(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each call starts another load task into the same map; putting keys that are already present
     * just overwrites them.
     */
    public void fillSearchTree(Context context) {

        if (mAdBlockMap == null) {
            // Synchronized, because lookups run while the background load still inserts.
            mAdBlockMap = Collections.synchronizedSortedMap(new TreeMap<String, Integer>(
                    String.CASE_INSENSITIVE_ORDER));
        }

        new HostFromAssetsTask(context, mAdBlockMap).execute();
    }

    /**
     * Returns true for an ad host. A listed host always ends in true. An unlisted host whose name
     * contains one of the five keywords is judged by its prefixes. Any other unlisted host is
     * judged by its suffixes and, last, by the full URL. Any failure, even an Error, gives false.
     */
    public boolean isAd(String inUrl) {
        try {
            String domainName = "";
            try {
                domainName = getDomainName(inUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // The map compares ignoring case, so "ADS.Example.com" matches a lowercase line.
            boolean isListed = mAdBlockMap != null && mAdBlockMap.containsKey(domainName);
            // Example: "ads.example.com" is unlisted and contains "ad", so it enters this branch
            // and the "ads." prefix returns true.
            if (!isListed && (domainName.contains("ad") || domainName.contains("banner") || domainName.contains("count") || domainName.contains("track") || domainName.contains("analytics"))) {
                if (domainName.startsWith("ad.")) {
                    return true;
                } else if (domainName.startsWith("ads.")) {
                    return true;
                } else if (domainName.startsWith("adserv")) {
                    return true;
                } else if (domainName.startsWith("advert")) {
                    return true;
                } else if (domainName.startsWith("banner")) {
                    return true;
                } else if (domainName.startsWith("count")) {
                    return true;
                } else if (domainName.startsWith("track")) {
                    return true;
                } else if (domainName.contains("liveadvert.com")) {
                    return true;
                } else if (domainName.contains("analytics")) {
                    return true;
                } else if (domainName.startsWith("ad")) {
                    if (domainName.startsWith("ad-")) {
                        return true;
                    } else if (domainName.startsWith("ad0")) {
                        return true;
                    } else if (domainName.startsWith("ad1")) {
                        return true;
                    } else if (domainName.startsWith("ad2")) {
                        return true;
                    } else if (domainName.startsWith("ad3")) {
                        return true;
                    } else if (domainName.startsWith("ad4")) {
                        return true;
                    } else if (domainName.startsWith("ad5")) {
                        return true;
                    } else if (domainName.startsWith("ads-")) {
                        return true;
                    } else if (domainName.startsWith("ads0")) {
                        return true;
                    } else if (domainName.startsWith("ads1")) {
                        return true;
                    } else if (domainName.startsWith("ads2")) {
                        return true;
                    } else if (domainName.startsWith("ads3")) {
                        return true;
                    } else if (domainName.startsWith("ads4")) {
                        return true;
                    } else if (domainName.startsWith("ads5")) {
                        return true;
                    } else if (domainName.startsWith("ads6")) {
                        return true;
                    } else if (domainName.startsWith("adsrv")) {
                        return true;
                    } else if (domainName.startsWith("adimage")) {
                        return true;
                    } else {
                        isListed = domainName.startsWith("adimg");
                        return isListed;
                    }
                } else {
                    if (domainName.contains("ad")) {
                        if (domainName.contains("testandtarget.omniture.com")) {
                            return true;
                        }

                        if (domainName.contains("ads.mp.mydas.mobi")) {
                            return true;
                        }
                    }

                    return isListed;
                }
            } else {
                if (domainName.startsWith("ehg-")) {
                    return true;
                }

                if (domainName.endsWith("geovisite.com")) {
                    return true;
                }

                if (domainName.endsWith("112.2o7.net")) {
                    return true;
                }

                if (domainName.endsWith(".surf-town.net")) {
                    return true;
                }

                if (domainName.endsWith(".spylog.com")) {
                    return true;
                }

                if (domainName.endsWith("clicks.mp.mydas.mobi")) {
                    return true;
                }
                if (domainName.endsWith("hpg.com.br")) {
                    return true;
                } else if (domainName.endsWith("tsyndicate.com")) {
                    return true;
                } else if (domainName.endsWith("ib.adnxs.com")) {
                    return true;
                } else if (domainName.endsWith("advertising.com")) {
                    return true;
                } else if (domainName.endsWith("dynamic.dol.ru")) {
                    return true;
                } else if (domainName.endsWith("paycount.com")) {
                    return true;
                } else if (domainName.endsWith(".prod.millennialmedia.com")) {
                    return true;
                } else if (domainName.endsWith("hitbox.com")) {
                    return true;
                } else if (domainName.contains("trafficfactory.")) {
                    return true;
                } else if (!inUrl.contains("banner") && !inUrl.contains("ad")) {
                    return isListed;
                } else {
                    return isListed || inUrl.endsWith("gif");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Error e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getDomainName(String url) throws URISyntaxException {
        int index = url.indexOf('/', 8);
        if (index != -1) {
            url = url.substring(0, index);
        }

        URI uri = new URI(url);
        String domain = uri.getHost();
        if (domain == null) {
            return url;
        } else {
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        }
    }

}
