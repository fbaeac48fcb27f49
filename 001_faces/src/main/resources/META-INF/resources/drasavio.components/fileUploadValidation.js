/**
 * Called by the file input of FileUploadRenderer when a file is chosen: a file whose extension is
 * not in the comma-separated fileTypes (empty: any) or that is larger than maxSize bytes (empty:
 * any size) shows its message and is not sent; otherwise its upload starts.
 */
function upload_file(clientId, fileTypes, invalidTypeMsg, maxSize, invalidSizeMsg) {
    var input = document.getElementById(clientId + ":file");
    var file = input.files[0];
    if (!file) {
        return false;
    }
    var types = fileTypes ? fileTypes.toLowerCase().split(",") : [];
    var dot = file.name.lastIndexOf(".");
    var type = dot < 0 ? "" : file.name.substring(dot + 1).toLowerCase();
    var accepted = types.length == 0;
    for (var i = 0; i < types.length && !accepted; i++) {
        accepted = types[i].replace(/^\s*\*?\.?|\s+$/g, "") == type;
    }
    var message = !accepted ? invalidTypeMsg : maxSize && file.size > parseInt(maxSize, 10) ? invalidSizeMsg : null;
    if (message != null) {
        input.value = "";
        alert(message);
        return false;
    }
    RichFaces.ui.FileUpload.get(clientId).upload();
    return true;
}
