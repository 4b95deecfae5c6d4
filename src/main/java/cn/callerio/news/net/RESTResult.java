package cn.callerio.news.net;

/**
 * The answer of an endpoint whose callers only learn success or error (an error arrives as an
 * ApiError instead).
 */
public class RESTResult {
}
