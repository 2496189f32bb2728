/*
 * Empty class in the download package that declares no members.
 */
package com.tordania.syxme.vkmp.space.download;

public class CacheDownloader {

}
