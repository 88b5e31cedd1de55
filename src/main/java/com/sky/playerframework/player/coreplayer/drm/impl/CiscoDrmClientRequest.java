package com.sky.playerframework.player.coreplayer.drm.impl;

import com.sky.playerframework.player.coreplayer.drm.ICiscoDrmClient;

/**
 * Holds information required to add a request for the CiscoDrmWrapper
 */
public class CiscoDrmClientRequest
{

    /**
     * Outside callers can set these only through the constructor, so equals and hashCode stay
     * stable for them.
     */
    private String requestReference;
    private Object requestData;
    private ICiscoDrmClient requestClient;

    /**
     * Constructor.
     *
     * @param reference    The request instance identity object reference.
     * @param data         The request data.
     * @param drmRequestor The DRM interface requesting.
     */
    public CiscoDrmClientRequest(final String reference, final Object data, final ICiscoDrmClient drmRequestor)
    {
        this.requestReference = reference;
        this.requestData = data;
        this.requestClient = drmRequestor;
    }

    /**
     * Get the request instance identity object reference.
     *
     * @return The request instance identity object reference.
     */
    public final String getRequestReference()
    {
        return requestReference;
    }

    /**
     * Set the request instance identity object reference.
     *
     * @param ref The request instance identity object reference.
     */
    private void setRequestReference(final String ref)
    {
        this.requestReference = ref;
    }

    /**
     * Get the request data.
     *
     * @return The request data.
     */
    public final Object getRequestData()
    {
        return requestData;
    }

    /**
     * Set the request data.
     *
     * @param data The request data.
     */
    private void setRequestData(final Object data)
    {
        this.requestData = data;
    }

    /**
     * Get the DRM interface implementing the remote call back method(s).
     *
     * @return The DRM interface implementing the remote call back method(s).
     */
    public final ICiscoDrmClient getRequestClient()
    {
        return requestClient;
    }

    /**
     * Set the DRM interface implementing the remote call back method(s).
     *
     * @param client The DRM interface implementing the remote call back method(s).
     */
    private void setRequestClient(final ICiscoDrmClient client)
    {
        this.requestClient = client;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance is never
        // equal to a base instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final CiscoDrmClientRequest that = (CiscoDrmClientRequest) o;

        // All three fields are dereferenced, so a request built with any null argument throws
        // NullPointerException here and in hashCode.
        if (!requestClient.equals(that.requestClient))
        {
            return false;
        }
        if (!requestData.equals(that.requestData))
        {
            return false;
        }
        if (!requestReference.equals(that.requestReference))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result;
        // Uses the same three fields that equals compares, so equal requests hash alike. With
        // reference hash r, data hash d and client hash c, the result is (31 * r + d) * 31 + c.
        result = requestReference.hashCode();
        result = 31 * result + requestData.hashCode();
        result = 31 * result + requestClient.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        // Embeds the toString of the data and the client, so its output depends on theirs.
        return "CiscoDrmClientRequest{" +
                "mRequestReference='" + requestReference + '\'' +
                ", mRequestData=" + requestData +
                ", mRequestClient=" + requestClient +
                '}';
    }
}
