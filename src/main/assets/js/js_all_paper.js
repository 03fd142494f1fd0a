/* Script of the newspaper's list, article and picture pages (PaperListHtmlBuilder, PaperPageHtmlBuilder,
   PaperImageViewerHtmlBuilder): each link asks the app for its action through its bridge, as b2c-at-client.js does. */
var token = '';
var zoomed = false;

function b2c(action, params) {
    window.bplusc.callBack(action, JSON.stringify(params || {}));
}

/* A list item: its article (url), the page to share it from, its picture and text, and its ids (names and values). */
function startNewsReader(url, type, shareUrl, picUrl, sr, idNames, idValues) {
    var ids = [];
    for (var i = 0; idNames && i < idNames.length; i++) {
        ids.push(idNames[i] + '=' + idValues[i]);
    }
    b2c('startNewsReader', {URL: url, shareUrl: shareUrl, picUrl: picUrl, sr: sr, ids: ids.join('&')});
}

/* The article's text size, level 1 (smallest) to 5. */
function setFontLevel(tokenId, level) {
    token = tokenId || token;
    var size = (12 + 2 * (parseInt(level, 10) || 3)) + 'px';
    $(function () {
        $('body').css('font-size', size);
    });
}

function startLocalPicReader(source, tokenId, isLocal) {
    b2c('startPicReader', {source: source, isLocal: String(isLocal)});
}

function startNewsVideoPlayer(url) {
    b2c('startNewsVideoPlayer', {URL: url});
}

function startVideoPlayer(url) {
    b2c('startVideoPlayer', {URL: url});
}

/* The quality chosen of a video: its label checked, the others not. */
function changeRadio(prefix, index, count) {
    for (var i = 1; i <= count; i++) {
        $('#' + prefix + 'radio_' + i).toggleClass('checked', i == index);
        $('#' + prefix + 'radio_input_' + i).prop('checked', i == index);
    }
}

/* The play link plays the address chosen (value: "address&quality"). */
function changeUrl(id, value) {
    var link = document.getElementById(id);
    var url = value.split('&')[0].replace(/\\/g, '\\\\').replace(/'/g, "\\'");
    link.setAttribute('href', link.getAttribute('href').replace(/\('(\\.|[^'\\])*'/, "('" + url + "'"));
}

function toggleZoom() {
    zoomed = !zoomed;
    b2c(zoomed ? 'zoom' : 'noZoom');
}

function goBack(tokenId) {
    b2c('goBack', {close: 'true'});
}

/* The article's text, read aloud by the app: the paragraphs of its text blocks, handed to the reader's bridge;
   each block and line ends in a line break (the reader drops <br/>), so its sentences stay apart. */
function f_getNewsContent() {
    var blocks = document.getElementsByClassName('read_text');
    var text = '';
    for (var i = 0; i < blocks.length; i++) {
        text += blocks[i].innerHTML.replace(/<br\s*\/?>/gi, '\n') + '\n';
    }
    window.bplusc.getNewsContentCallback(text);
}

/* The picture viewer: its strip of pictures moved to the one at index, which and the next are fetched. */
var picture = 0;

function showPicture(index) {
    var pictures = document.getElementsByName('ImgUrlStr');
    if (index < 0 || index >= pictures.length) {
        return;
    }
    picture = index;
    for (var i = index; i <= index + 1 && i < pictures.length; i++) {
        pictures[i].setAttribute('src', pictures[i].getAttribute('data-src'));
    }
    var width = typeof IMG_WIDTH == 'number' ? IMG_WIDTH : window.innerWidth;
    document.getElementById('imgs_tj').style.webkitTransform = 'translate3d(' + (-index * width) + 'px, 0, 0)';
}

function nextPicture(tokenId) {
    token = tokenId || token;
    showPicture(picture + 1);
}

function prevPicture(tokenId) {
    token = tokenId || token;
    showPicture(picture - 1);
}
