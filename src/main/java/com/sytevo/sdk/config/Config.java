/*
 * Holds three public static final String constants. As compile-time constants, their values are
 * copied into every class that reads them at build time, so changing a value only takes effect
 * once those classes are recompiled.
 */
package com.sytevo.sdk.config;

public class Config {

    /**
     * Kept as one unbroken literal. Any edit, including wrapping or trimming whitespace, changes
     * the exact value that readers get.
     */
    public static final String ORIGINAL = "u9+U5Emn3KLf2ZXWBf0C8xIg/WpOqWVt+wgyP4SqP6X0EAWwidpguZ1rccW7CPmSI19diiziJ0MU7WoLXI7B4CLEUl5XhASbj5U45PP/9j2EcIdFm7IfNMGepGunCXt9io2rp8aOGAoH+mprxuafoS9pYWC2IRZU+aiistfscmlIo8v7PMwvGW+hVFwfbaz7OGCV7JqVgVaIv3wJApV3CkLerrfaArA1DXOIg34q7E81eSRVbjsu+rh6saNtfIfb3wX/+i3jKzyq/iMdERFgaUzajBMY5b12ECq3BLCh8ZXld1+hFcEOhGMxoEikPMey1kYTMlaoZ62/Lz4o8pUv64E5m80JkRP+gqNxRWOLPyHOYI82+kwRgIcRobOgx2XwZH44po25mZFLcFyPYBMlpKktsEwe8ksvP6P81oNdVbPXZHcdnfc4M3Buggg/0h04qJDNWMW7Jfht++C8hNUE5Pj0MCqr3VZa66QTHY9MQ+s4gLBorZpLwQkob0kRkRjQdU3HelWz5TiJja8T0M+aYB5ijGQj+2UEGepQFrbzI/Dmz+q6l8p6hIijqYW5A2a+znvv/fN0F9hCAS6rr056sU3le8LUnX27EjMPU2g+fk6xSrRTWlNyATiPVBzEQzf5jYBzgjabdUWEs97soprT5VGzG1vHpfBCVxbRPoFdq2De7ORHo4bTFV7r3RzDcvKcSiS1YCef+Gh3S3hAgJmzg8EM8wBvmu40x3VSgAxHdcoq3maODu8AdhnIp7dg0oFU0yUpzO3BinqZOyXpZLq8t34MYB5xp8KyrRur7BmjwfdR0mYr+zpJWuiL41aYBDDiQ2ZLATAWF6hfXvQ3FXFbfWb7PFpZMZm8NSOTRYOqB5q+95ZTHaPCMuVtAm+qZbtvVr/1CbnxsNXvt4HIYnEa9J5AnFJIYa/LISpcluPxr73+0hhwpYFuZ1vyDQl/hP8vaZib3k5TMgrDOGYRyuZOkvpqZjnvBa3W/jRQXZrgTXvwFtoyWY0vAW73IW+ZKA6K1ELlbhxqhNe8AxLMssOuEdb3cJUKgdWKGUdy8/+qNWA1cUxB2cg0U5lv0uLTFJNCokOBEtiEJbfD6Iqb5IYjtjjIyeL6ME5bbz8gYxhJ+bzk1BIIU5g8uTdClf7Vvtu07UwTZDxjQn2GCK0su77/+A==";
    /**
     * KEY and KEY2 are inlined at build time like ORIGINAL. This KEY is a different constant from
     * Constants.KEY, despite the same simple name.
     */
    public static final String KEY = "REPLACE_WITH_KEY";

    public static final String KEY2 = "REPLACE_WITH_KEY2";
}
