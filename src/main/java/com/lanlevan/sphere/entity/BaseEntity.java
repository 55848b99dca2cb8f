package com.lanlevan.sphere.entity;

/**
 * Base of the entities that the backend's replies are read into; each subclass adds its data.
 */
public class BaseEntity {
}
