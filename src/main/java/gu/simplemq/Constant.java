/*
 * Gives every implementing class one shared SLF4J logger.
 */
package gu.simplemq;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared constants of simplemq
 */
public interface Constant {
	public final static Logger logger = LoggerFactory.getLogger(Constant.class);
}
