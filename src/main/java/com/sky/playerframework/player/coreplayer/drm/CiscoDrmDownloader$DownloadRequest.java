/*
 * Holds one tracked download: the caller's client reference id, the catalog asset id and the
 * catalog record id. Equality and hashing use the client reference id alone, so a set keeps one
 * entry per id.
 */
package com.sky.playerframework.player.coreplayer.drm;

class CiscoDrmDownloader$DownloadRequest {

    private String clientReferenceId;
    private String assetId;
    private Long recordId;

    CiscoDrmDownloader$DownloadRequest(final String clientReferenceId, final String assetId, final Long recordId) {
        this.clientReferenceId = clientReferenceId;
        this.assetId = assetId;
        this.recordId = recordId;
    }

    final Long getRecordId() {
        return recordId;
    }

    final String getClientReferenceId() {
        return clientReferenceId;
    }

    private String getAssetId() {
        return assetId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CiscoDrmDownloader$DownloadRequest that = (CiscoDrmDownloader$DownloadRequest) o;
        // Asset and record ids are ignored here: adding ("a", record 5) and then ("a", record 9)
        // to a HashSet keeps record 5.
        return clientReferenceId.equals(that.clientReferenceId);
    }

    @Override
    public int hashCode() {
        return clientReferenceId.hashCode();
    }

}
